// Stand-in for the download SDK: delivers download events to a callback on the main thread; progress
// events of one task at most once per interval, all others at once.
package com.nd.sdp.ele.android.download.core.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.sdp.ele.android.download.core.service.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class DownloadEventReceiver extends BroadcastReceiver {

    private final OnDownloadEventCallback mCallback;
    private final int mInterval;
    private final Map<Long, Long> mLastProgress = new HashMap<>();

    public DownloadEventReceiver(OnDownloadEventCallback callback, int interval) {
        mCallback = callback;
        mInterval = interval;
    }

    public void registerDownloadEvent(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter(EventDispatcher.ACTION_DOWNLOAD_EVENT));
    }

    public void unregisterDownloadEvent(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        if (EventDispatcher.isProgress(intent.getExtras())) {
            long taskId = EventDispatcher.getTaskId(intent.getExtras());
            long now = SystemClock.uptimeMillis();
            Long last = mLastProgress.get(taskId);
            if (last != null && now - last < mInterval) {
                return;
            }
            mLastProgress.put(taskId, now);
        }
        mCallback.onDownloadEvent(intent.getExtras());
    }
}
