/*
 * Logs a failed API call at error level, filling the url and message into one format string.
 */
package com.nd.hy.android.ele.exam.data.log;

import com.nd.hy.android.commons.util.Ln;

/**
 * 接口日志
 */
public class ApiLogHelper {

    public static void apiError(String url, String msg) {
        Ln.e("api error, url: %s, msg: %s", url, msg);
    }
}
