// Stand-in for the hy commons helper com.nd.hy.android.commons.util.time.Timer: runs a task and
// returns how long it took, in milliseconds.
package com.nd.hy.android.commons.util.time;

public final class Timer {

    private Timer() {
    }

    public static long compute(Runnable task) {
        long start = System.currentTimeMillis();
        task.run();
        return System.currentTimeMillis() - start;
    }
}
