/*
 * Lets links in a TextView open on a short tap, but turns any press held past the system
 * long-press timeout into a call to the long-click listener instead. onTouchEvent times each
 * gesture from ACTION_DOWN and fires the listener at most once per gesture. Every MOVE is consumed
 * here, and so is the UP of a long press, so the parent link handling never acts on them.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文字中的链接可点，长按（即使按在链接上）交给长按监听，不再打开链接
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {

    private final View.OnLongClickListener mOnLongClickListener;
    private long mDownTime;
    private boolean mLongPressed;

    public LongClickableLinkMovementMethod(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = event.getEventTime();
                mLongPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires as soon as a move arrives past the timeout; a finger held perfectly still
                // sends no moves, so the UP branch covers that case.
                if (!mLongPressed && event.getEventTime() - mDownTime >= ViewConfiguration.getLongPressTimeout()) {
                    mLongPressed = true;
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(widget);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Example: with a 500 ms timeout, a release at 600 ms with no earlier move still
                // counts as a long press, calls the listener once and never opens the link.
                if (mLongPressed || event.getEventTime() - mDownTime >= ViewConfiguration.getLongPressTimeout()) {
                    if (!mLongPressed && mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(widget);
                    }
                    mLongPressed = false;
                    return true;
                }
                break;
            default:
                break;
        }
        // Only DOWN, a short UP and other actions reach the parent, which opens a link on a short
        // tap.
        return super.onTouchEvent(widget, buffer, event);
    }
}
