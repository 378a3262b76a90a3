/*
 * Shared click throttle: every call, even one that reports true, records the time, so calls 300 ms
 * apart give true and calls 600 ms apart give false.
 */
package com.nd.hy.android.ele.evaluation.utils;

/**
 * 防止快速重复点击
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * 距上次点击不足 500ms 时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < MIN_INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
