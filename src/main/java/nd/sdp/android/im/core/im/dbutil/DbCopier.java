/*
 * Copies each regular file directly inside srcDir into dstDir under the same name, creating dstDir
 * if needed; subdirectories are skipped and existing target files are overwritten.
 */
package nd.sdp.android.im.core.im.dbutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把目录下的文件复制到另一个目录
 */
public final class DbCopier {

    private DbCopier() {
    }

    public static void copy(String srcDir, String dstDir) throws IOException {
        File[] files = new File(srcDir).listFiles();
        File target = new File(dstDir);
        // listFiles returns null when srcDir cannot be listed; either that or a target directory
        // that cannot be created raises IOException before any file is copied.
        if (files == null || (!target.isDirectory() && !target.mkdirs())) {
            throw new IOException("cannot copy " + srcDir + " to " + dstDir);
        }
        for (File file : files) {
            if (file.isFile()) {
                // try-with-resources closes both streams even if a copy fails; an IOException then
                // stops the loop and leaves the files already copied in place.
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
