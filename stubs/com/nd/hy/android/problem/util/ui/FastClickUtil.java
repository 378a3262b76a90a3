// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): guards against double taps.
package com.nd.hy.android.problem.util.ui;

import android.os.SystemClock;

public class FastClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClickTime = -INTERVAL;

    /**
     * @return true when the previous tap was less than half a second ago
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
