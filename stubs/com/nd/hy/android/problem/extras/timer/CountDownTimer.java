// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): a countdown ticking every second on the main thread.
package com.nd.hy.android.problem.extras.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class CountDownTimer {

    private final TimerChange mTimerChange;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mRemain;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemain--;
            mTimerChange.timeout(mRemain, format(mRemain));
            if (mRemain > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimer(TimerChange timerChange) {
        mTimerChange = timerChange;
    }

    /**
     * Restarts the countdown.
     *
     * @param totalSecond  seconds to count down from
     * @param passedSecond seconds already gone
     */
    public void start(long totalSecond, long passedSecond) {
        mHandler.removeCallbacks(mTick);
        mRemain = totalSecond - passedSecond;
        mTimerChange.setSubmitEnable();
        if (mRemain > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    static String format(long second) {
        return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }
}
