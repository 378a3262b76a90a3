/*
 * Process-wide click throttle: a click within 500 ms of the last accepted one counts as fast and
 * does not restart the window.
 */
package com.nd.hy.android.elearning.compulsory.view.utils;

/**
 * 防止快速重复点击
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    private FastClickUtils() {
    }

    /**
     * 距上次点击不足 500 ms 时为 true（此次点击不计时）
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: accepted at 1000 ms, then 1400 gives true and 1600 gives false.
        if (time - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
