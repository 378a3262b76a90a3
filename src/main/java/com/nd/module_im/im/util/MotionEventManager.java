/*
 * Tracks a two-finger pinch from raw touch events passed to onTouched and reports it through three
 * hooks. The hooks return false here and are meant to be overridden. The finger distance when the
 * second finger goes down is kept in mStartDistance; each later move while zooming reports the
 * ratio to it, and lifting or cancelling ends the zoom.
 */
package com.nd.module_im.im.util;

import android.view.MotionEvent;

/**
 * 触摸事件的双指缩放识别：两指按下、缩放比例（相对两指按下时的距离）、抬起
 */
public class MotionEventManager {

    private float mStartDistance;
    private boolean mZooming;

    public MotionEventManager() {
    }

    public void onTouched(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // pointerCount includes the finger just pressed, so only the second finger starts
                // a zoom; a third one does not reset the start distance.
                if (event.getPointerCount() == 2) {
                    mStartDistance = distance(event);
                    // A zero distance, with both fingers on one point, leaves zooming off, which
                    // keeps the division in ACTION_MOVE from dividing by zero; the hook still
                    // fires.
                    mZooming = mStartDistance > 0;
                    onDoubleTouchTown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mZooming && event.getPointerCount() >= 2) {
                    // For example, a start distance of 100 px and a current distance of 150 px
                    // give onZoom(1.5, 100).
                    onZoom(distance(event) / mStartDistance, mStartDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mZooming = false;
                // ACTION_UP comes with the last finger, so x and y are that finger's position; a
                // finger lifting while others stay down does not end the zoom.
                onUp(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    /**
     * Reads pointers 0 and 1 only, so the caller must make sure at least two are down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** 缩放中：scale 为当前两指距离与按下时距离 source 之比 */
    protected boolean onZoom(float scale, float source) {
        return false;
    }

    /** 第二个手指按下 */
    protected boolean onDoubleTouchTown() {
        return false;
    }

    /** 手指全部抬起 */
    protected boolean onUp(float x, float y) {
        return false;
    }
}
