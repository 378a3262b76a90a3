/*
 * Records an event only by writing its name to the debug log under the tag "EventStatistics"; the
 * context is not used.
 */
package com.nd.android.weiboui.business.analyze;

import android.content.Context;
import android.util.Log;

/**
 * 事件统计（记入日志）
 */
public class EventStatistics {

    public static void onEventValue(Context context, String event) {
        Log.d("EventStatistics", event);
    }
}
