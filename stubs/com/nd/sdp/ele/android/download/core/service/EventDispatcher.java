// Stand-in for the download SDK: sends download events as local broadcasts and reads them back.
package com.nd.sdp.ele.android.download.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class EventDispatcher {

    public static final String ACTION_DOWNLOAD_EVENT = "com.nd.sdp.ele.android.download.EVENT";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_EVENT = "event";

    public static final String EVENT_ADD = "add";
    public static final String EVENT_START = "start";
    public static final String EVENT_PROGRESS = "progress";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_COMPLETE = "complete";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_DELETED = "deleted";

    public static void dispatch(Context context, long taskId, String event) {
        Intent intent = new Intent(ACTION_DOWNLOAD_EVENT);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_EVENT, event);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isProgress(Bundle bundle) {
        return EVENT_PROGRESS.equals(bundle.getString(KEY_EVENT));
    }

    public static boolean isDeleted(Bundle bundle) {
        return EVENT_DELETED.equals(bundle.getString(KEY_EVENT));
    }

    public static boolean isCompleted(Bundle bundle) {
        return EVENT_COMPLETE.equals(bundle.getString(KEY_EVENT));
    }

    public static long getTaskId(Bundle bundle) {
        return bundle.getLong(KEY_TASK_ID, -1L);
    }
}
