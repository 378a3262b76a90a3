/*
 * Label above a chat message whose text comes from two message extras: a non-empty
 * "newMessageDivider" shows the new-message string, otherwise a non-empty "timeDivider" is shown
 * as is, and with neither the view is hidden.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 消息上方的分隔：新消息的起点（附加值 "newMessageDivider"），或"N 周/月/年前"（附加值 "timeDivider"）
 */
public class MessageTimeDivider extends TextView {

    public MessageTimeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(0xFF9E9E9E);
    }

    public void setData(ISDPMessage message) {
        String divider = message.getExtraValue("timeDivider");
        // Checked first, so a message that carries both extras shows only the new-message line.
        if (!TextUtils.isEmpty(message.getExtraValue("newMessageDivider"))) {
            setText(R.string.im_chat_new_message_divider);
            setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(divider)) {
            setText(divider);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
