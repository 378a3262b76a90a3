/*
 * Fits the video view into its container while keeping the display aspect ratio, and centres it
 * with FrameLayout parameters.
 */
package com.nd.sdp.ele.android.video.engine.core;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.sdp.ele.android.video.engine.widget.VideoView;

/**
 * 保持显示比例，把画面缩放到容器内最大并居中
 */
public class SimpleFitSizer extends AbsFitSizer {

    private final VideoView mVideoView;
    private final ViewGroup mContainer;

    public SimpleFitSizer(VideoView videoView, ViewGroup container) {
        mVideoView = videoView;
        mContainer = container;
    }

    @Override
    public void setSize(int videoWidth, int videoHeight, int displayWidth, int displayHeight) {
        int containerWidth = mContainer.getWidth();
        int containerHeight = mContainer.getHeight();
        // Returns without changing anything when a size is zero or negative, such as before the
        // container has been laid out.
        if (displayWidth <= 0 || displayHeight <= 0 || containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        // The smaller ratio wins: a 640x480 display in a 1920x1080 container gives min(3.0, 2.25)
        // = 2.25, so the view becomes 1440x1080 and is centred.
        float scale = Math.min((float) containerWidth / displayWidth, (float) containerHeight / displayHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(displayWidth * scale), Math.round(displayHeight * scale), Gravity.CENTER);
        mVideoView.setLayoutParams(params);
    }
}
