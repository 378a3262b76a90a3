/*
 * Formats millisecond durations as clock text for the player.
 */
package com.nd.sdp.ele.android.video.engine.tools;

import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

    /**
     * 毫秒转 "mm:ss"；超过一小时或 showHour 时为 "h:mm:ss"。例如 90000 为 "01:30"
     */
    public static String millisToString(long millis, boolean showHour) {
        // Negative input is clamped to zero and sub-second remainders are dropped; for example,
        // 3725000 ms gives 1:02:05.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (showHour || hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
