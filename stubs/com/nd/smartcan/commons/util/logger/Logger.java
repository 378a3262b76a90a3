// Stand-in for the smartcan commons logger com.nd.smartcan.commons.util.logger.Logger: lines to
// android.util.Log at the given level.
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void write(int level, String tag, String msg) {
        Log.println(level, tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
