/*
 * Forwards to StorageUtils, so both names give the same answer about external storage.
 */
package nd.sdp.android.im.core.utils;

/**
 * 存储卡状态（StorageUtils 的另一个名字，IM 界面用这个名字）
 */
public final class SdCardUtils {

    private SdCardUtils() {
    }

    public static boolean isSdCardAvailable() {
        return StorageUtils.isSdCardAvailable();
    }
}
