/*
 * Reports true only when the external storage state equals MEDIA_MOUNTED, so a read-only mount
 * gives false.
 */
package nd.sdp.android.im.core.utils;

import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
