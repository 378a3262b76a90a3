/*
 * Shows a chat row for a message this version cannot display: the inherited tip row binds the
 * message, then its tip text is replaced with a fixed unknown-message string.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 本版本不能显示的消息
 */
public class ChatListItemView_Unknown extends ChatListItemView_Tip {

    public ChatListItemView_Unknown(Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        super.setData(message);
        mTip.setText(R.string.im_chat_unknown_message);
    }
}
