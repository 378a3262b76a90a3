/*
 * Base class for player plugins: it keeps the Context given at construction, and onGestureStart
 * does nothing unless a subclass overrides it.
 */
package com.nd.sdp.ele.android.video;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 播放器插件：由 NotificationService 分发播放器上的事件
 */
public abstract class VideoPlugin {

    private final Context mContext;

    public VideoPlugin(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 用户在视频区域开始一次手势（按下）
     */
    public void onGestureStart(MotionEvent event) {
    }
}
