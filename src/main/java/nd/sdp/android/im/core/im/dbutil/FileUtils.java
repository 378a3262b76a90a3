package nd.sdp.android.im.core.im.dbutil;

import android.content.Context;

import java.io.File;

/**
 * IM 的本地文件：放在应用目录下的 im 文件夹中
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @param fileName 文件名
     * @param isTemp   true 放在缓存目录（可被系统清理），false 放在文件目录
     * @return 该文件（目录已建好，已有的同名文件被清除）
     */
    public static File createFile(Context context, String fileName, boolean isTemp) {
        File dir = new File(isTemp ? context.getCacheDir() : context.getFilesDir(), "im");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }
}
