/*
 * Counter label for new messages: addCount increments the count and updates the text, and
 * checkVisibility shows the label only while the count is positive. Hiding the label in any way
 * resets the count to zero.
 */
package com.nd.module_im.im.widget.popView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * 不在列表底部时收到的新消息数（点击跳到第一条新消息）
 */
public class ChatPopNewMessage extends TextView {

    private int mCount;

    public ChatPopNewMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return mCount;
    }

    public void addCount() {
        mCount++;
        setText(getResources().getString(R.string.im_chat_new_messages, mCount));
    }

    /** 有新消息时显示 */
    public void checkVisibility() {
        setVisibility(mCount > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both GONE and INVISIBLE reset the count, so the next addCount starts again from one.
        if (visibility != VISIBLE) {
            mCount = 0;
        }
    }
}
