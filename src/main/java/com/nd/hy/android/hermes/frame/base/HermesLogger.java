/*
 * Each constant prints at its own Android log priority under the Hermes tag. A Throwable is
 * printed with its full stack trace and anything else through String.valueOf, so null prints as
 * "null".
 */
package com.nd.hy.android.hermes.frame.base;

import android.util.Log;

/**
 * 框架日志：按级别输出，异常带堆栈
 */
public enum HermesLogger {
    D(Log.DEBUG),
    E(Log.ERROR);

    private static final String TAG = "Hermes";

    private final int mPriority;

    HermesLogger(int priority) {
        mPriority = priority;
    }

    public void print(Object msg) {
        if (msg instanceof Throwable) {
            Log.println(mPriority, TAG, Log.getStackTraceString((Throwable) msg));
        } else {
            Log.println(mPriority, TAG, String.valueOf(msg));
        }
    }
}
