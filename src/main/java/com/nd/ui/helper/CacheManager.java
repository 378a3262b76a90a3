/*
 * Measures and empties the app's internal and external cache directories. getCacheInfo walks both
 * directories synchronously and stores the total byte count and their paths in shared fields,
 * which the getters return. statCacheSize runs that walk on an AsyncTask and hands the total to
 * the callback on the main thread. clearCacheNoUI deletes everything inside the directories in the
 * background.
 */
package com.nd.ui.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用缓存（内部与外部缓存目录）的统计与清理
 */
public class CacheManager {

    /**
     * Sum of file lengths from the last getCacheInfo run; 0 before the first run.
     */
    private long mTotalSize;
    private final Set<String> mCacheFileSet = new HashSet<String>();

    public interface StatCacheSizeCallback {
        void onStatCompleted(long cacheSize);
    }

    public interface ClearCacheCallback {
        void onClearCompleted();
    }

    /**
     * 后台统计缓存大小（字节），主线程回调
     */
    public void statCacheSize(final Context context, final StatCacheSizeCallback callback) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                getCacheInfo(context);
                return mTotalSize;
            }

            @Override
            protected void onPostExecute(Long size) {
                if (callback != null) {
                    callback.onStatCompleted(size);
                }
            }
        }.execute();
    }

    /**
     * 后台清除缓存，不显示界面，主线程回调
     */
    public void clearCacheNoUI(final Context context, final ClearCacheCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (File dir : getCacheDirs(context)) {
                    // Only the contents are deleted, so the cache directories themselves remain.
                    File[] children = dir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            delete(child);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (callback != null) {
                    callback.onClearCompleted();
                }
            }
        }.execute();
    }

    /**
     * 同步统计缓存：总大小与缓存目录路径
     */
    public void getCacheInfo(Context context) {
        // Both fields are reset first so that repeated calls do not add to the previous total.
        mTotalSize = 0;
        mCacheFileSet.clear();
        for (File dir : getCacheDirs(context)) {
            mCacheFileSet.add(dir.getAbsolutePath());
            mTotalSize += sizeOf(dir);
        }
    }

    public long getTotalsize() {
        return mTotalSize;
    }

    public Set<String> getCacheFileSet() {
        return mCacheFileSet;
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable, so null entries are
     * skipped. The set collapses the two entries if they are the same directory.
     */
    private static Set<File> getCacheDirs(Context context) {
        Set<File> dirs = new HashSet<File>();
        if (context.getCacheDir() != null) {
            dirs.add(context.getCacheDir());
        }
        if (context.getExternalCacheDir() != null) {
            dirs.add(context.getExternalCacheDir());
        }
        return dirs;
    }

    /**
     * A regular file contributes its length and a directory contributes the sum of its children; a
     * directory that cannot be listed counts as 0. Example: a directory holding files of 100 and
     * 200 bytes plus a subdirectory with a 50-byte file gives 350.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children are deleted depth-first before the file itself, because a non-empty directory
     * cannot be removed.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
