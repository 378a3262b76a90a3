package com.nd.sdp.im.transportlayer.Utils;

import android.util.Log;

/**
 * Logging of the transport layer. The Upload variants mark lines worth keeping for a log upload.
 */
public class TransportLogUtils {
    private static final String TAG = "IMTransport";

    public static void UploadLogE(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void UploadLogW(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void TestE(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
