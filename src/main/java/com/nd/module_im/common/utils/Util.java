/*
 * Formats byte counts as B below 1024, KB below 1024 squared, and MB above that. For example, 1536
 * gives 1.5 KB, and Locale.US keeps the dot as the decimal separator.
 */
package com.nd.module_im.common.utils;

import java.util.Locale;

public class Util {

    /** 文件大小的显示文字，如 1.5 MB */
    public static String getSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / 1024f / 1024f);
    }
}
