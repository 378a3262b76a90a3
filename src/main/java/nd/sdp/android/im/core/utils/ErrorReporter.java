/*
 * Reports a throwable by logging it at error level under the IMSDK tag, with its stack trace.
 */
package nd.sdp.android.im.core.utils;

import android.util.Log;

/**
 * 错误上报（写入日志）
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("IMSDK", "error reported", throwable);
    }
}
