package com.nd.smartcan.content.upload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Copies a byte range of the file being uploaded into a temp file of the cache folder, to be sent
 * as one part, and deletes it afterwards.
 */
public class GetFileImpl {

    private static final String CACHE_FOLDER = "upload_chunks";

    /**
     * @return a temp file named name holding the bytes start (inclusive) to end (exclusive), or null
     * when the file cannot be read or the copy cannot be written
     */
    public File getCopyFileWithName(Context context, String name, RandomAccessFile source, long start, long end) {
        if (source == null) {
            return null;
        }
        File folder = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File copy = new File(folder, name);
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = new FileOutputStream(copy)) {
            source.seek(start);
            long left = end - start;
            while (left > 0) {
                int n = source.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            copy.delete();
            return null;
        }
        return copy;
    }

    public void dealWithAfterUpLoad(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
