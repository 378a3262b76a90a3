// Stand-in for the course platform SDK's player control plugin: a touch on the video shows or hides the
// play/pause bar.
package com.nd.hy.android.platform.course.core.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nd.sdp.ele.android.video.VideoPlugin;

public class ControlBarPlugin extends VideoPlugin {

    private final View mControlBar;

    public ControlBarPlugin(Context context, View controlBar) {
        super(context);
        mControlBar = controlBar;
    }

    @Override
    public void onGestureStart(MotionEvent event) {
        mControlBar.setVisibility(mControlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
