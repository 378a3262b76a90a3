// Stand-in for the download SDK's UI helpers: free space of the app's storage, formatted.
package com.nd.sdp.ele.android.download.ui.utils;

import android.os.StatFs;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.Locale;

public class StoreUtil {

    public static String getAvailaleSizeFormat() {
        StatFs statFs = new StatFs(AppContextUtils.getContext().getFilesDir().getAbsolutePath());
        return formatSize(statFs.getAvailableBytes());
    }

    public static String formatSize(long bytes) {
        if (bytes >= 1L << 30) {
            return String.format(Locale.US, "%.2f GB", bytes / (double) (1L << 30));
        } else if (bytes >= 1L << 20) {
            return String.format(Locale.US, "%.2f MB", bytes / (double) (1L << 20));
        } else if (bytes >= 1L << 10) {
            return String.format(Locale.US, "%.2f KB", bytes / (double) (1L << 10));
        }
        return bytes + " B";
    }
}
