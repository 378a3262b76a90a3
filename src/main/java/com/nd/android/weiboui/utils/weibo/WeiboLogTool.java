/*
 * Thin wrappers that send error and debug messages to the Android log.
 */
package com.nd.android.weiboui.utils.weibo;

import android.util.Log;

public class WeiboLogTool {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
