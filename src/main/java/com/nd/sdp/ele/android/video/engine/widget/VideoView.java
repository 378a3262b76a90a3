/*
 * A plain SurfaceView for video frames; addCallback registers the callback on its own
 * SurfaceHolder, so callers hear when the drawing surface is created or destroyed.
 */
package com.nd.sdp.ele.android.video.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频画面
 */
public class VideoView extends SurfaceView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }
}
