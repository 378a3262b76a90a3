/*
 * Time helpers for chat history: age buckets in weeks, months or years, and a formatted timestamp.
 */
package com.nd.module_im.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * 时间分隔：[0 周 / 1 月 / 2 年, 数量]；不足一周时为 null
     */
    public static int[] getTimeDivider(long targetMs, long nowMs) {
        // Counts whole days, truncated, so a target later than now gives a negative count and ends
        // in null.
        long days = (nowMs - targetMs) / DAY;
        // Units are checked from largest down: 400 days gives {2, 1}, 45 gives {1, 1}, 20 gives
        // {0, 2} and 6 gives null.
        if (days >= 365) {
            return new int[]{2, (int) (days / 365)};
        }
        if (days >= 30) {
            return new int[]{1, (int) (days / 30)};
        }
        if (days >= 7) {
            return new int[]{0, (int) (days / 7)};
        }
        return null;
    }

    public static String getTimeString(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
