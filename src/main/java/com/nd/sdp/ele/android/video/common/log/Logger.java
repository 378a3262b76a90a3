/*
 * Thin wrappers over android.util.Log; debug tags each line with the simple class name of the
 * object passed, or with VideoEngine when that object is null.
 */
package com.nd.sdp.ele.android.video.common.log;

import android.util.Log;

/**
 * 播放器日志
 */
public class Logger {

    private static final String TAG = "VideoEngine";

    public static void debug(Object tag, String msg) {
        Log.d(tag == null ? TAG : tag.getClass().getSimpleName(), msg);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
