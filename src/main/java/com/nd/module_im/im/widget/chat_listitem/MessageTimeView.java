/*
 * Centered grey label showing a message's send time from its "time" extra, read as epoch
 * milliseconds and formatted with both date and time; messages without the extra hide the label.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 消息的发送时间，只在带附加值 "time"（毫秒）的消息上显示
 */
public class MessageTimeView extends TextView {

    public MessageTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(0xFF9E9E9E);
    }

    public void setData(ISDPMessage message) {
        String time = message.getExtraValue("time");
        if (TextUtils.isEmpty(time)) {
            setVisibility(GONE);
            return;
        }
        // Long.parseLong throws NumberFormatException for a value that is not a plain integer;
        // only null or empty values are filtered above.
        setText(DateUtils.formatDateTime(getContext(), Long.parseLong(time),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        setVisibility(VISIBLE);
    }
}
