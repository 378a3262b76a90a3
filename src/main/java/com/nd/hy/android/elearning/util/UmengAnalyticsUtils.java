/*
 * Records the public share event only as an info line in the log under the UmengAnalytics tag.
 */
package com.nd.hy.android.elearning.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计事件（记录到日志）
 */
public class UmengAnalyticsUtils {

    private static final String TAG = "UmengAnalytics";

    public static void eventPublicShare(Context context) {
        Log.i(TAG, "event: public_share");
    }
}
