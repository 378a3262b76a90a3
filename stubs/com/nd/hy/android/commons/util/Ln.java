// Stand-in for the hy commons logger com.nd.hy.android.commons.util.Ln: debug/error lines to
// android.util.Log, the message formatted with String.format when arguments are given.
package com.nd.hy.android.commons.util;

import android.util.Log;

public final class Ln {

    private static final String TAG = "Ln";

    private Ln() {
    }

    public static void d(Object message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void d(Throwable t) {
        Log.d(TAG, String.valueOf(t), t);
    }

    public static void e(Object message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    private static String format(Object message, Object... args) {
        String s = String.valueOf(message);
        return args == null || args.length == 0 ? s : String.format(s, args);
    }
}
