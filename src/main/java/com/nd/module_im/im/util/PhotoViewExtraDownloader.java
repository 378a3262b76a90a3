/*
 * Downloads images for the photo viewer into the im_photo_view cache folder. Each file is named
 * after the hex hash code of its URL, and a non-empty file is reused on later calls. Data is
 * written to a .part file that is renamed when complete, and onDestory deletes any .part files
 * left over.
 */
package com.nd.module_im.im.util;

import android.content.Context;

import com.nd.android.sdp.common.photoviewpager.downloader.ExtraDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 看大图时下载聊天中的图片到应用缓存（同一地址只下载一次）
 */
public class PhotoViewExtraDownloader implements ExtraDownloader {

    private final File mDir;

    public PhotoViewExtraDownloader(Context context) {
        mDir = new File(context.getCacheDir(), "im_photo_view");
        mDir.mkdirs();
    }

    @Override
    public File download(String url) throws Exception {
        // For example, a url whose hashCode is -1 maps to the file name ffffffff.
        File file = new File(mDir, Integer.toHexString(url.hashCode()));
        // An empty file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        File part = new File(mDir, file.getName() + ".part");
        // try-with-resources closes both streams even when reading fails; the exception then
        // reaches the caller and the .part file stays until onDestory.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; the loop also stops on 0.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // Renaming only after the full copy means the check above never sees half-written data
        // under the final name.
        if (!part.renameTo(file)) {
            throw new IllegalStateException("cannot keep " + file);
        }
        return file;
    }

    /** 聊天界面关闭：删掉下载未完成的文件 */
    public void onDestory() {
        File[] files = mDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, which is handled as no
        // files.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".part")) {
                file.delete();
            }
        }
    }
}
