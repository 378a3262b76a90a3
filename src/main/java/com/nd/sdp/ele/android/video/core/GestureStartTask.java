/*
 * Packages a gesture-start delivery as a Runnable so that the delivery happens only when, and on
 * whatever thread, the receiver chooses to run it.
 */
package com.nd.sdp.ele.android.video.core;

import android.view.MotionEvent;

import com.nd.sdp.ele.android.video.VideoPlugin;

/**
 * Runnable that, when run, passes the plugin and event captured at creation to
 * NotificationService.deliverGestureStart.
 */
final class GestureStartTask implements Runnable {
    private final VideoPlugin videoPlugin;
    /**
     * Held by reference rather than copied, so the event must still be valid when run executes.
     */
    private final MotionEvent event;

    private GestureStartTask(VideoPlugin videoPlugin, MotionEvent event) {
        this.videoPlugin = videoPlugin;
        this.event = event;
    }

    public static Runnable create(VideoPlugin videoPlugin, MotionEvent event) {
        return new GestureStartTask(videoPlugin, event);
    }

    @Override
    public void run() {
        NotificationService.deliverGestureStart(videoPlugin, event);
    }
}
