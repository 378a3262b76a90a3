/*
 * Contract for one chat list row: it takes a message, exposes its view, accepts long-click and
 * avatar long-click listeners, and is released with destroy.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

import android.support.annotation.NonNull;
import android.view.View;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天列表的一行
 */
public interface IChatListItem {
    void setData(@NonNull ISDPMessage message);

    ISDPMessage getData();

    View getView();

    void setLongClickListener(View.OnLongClickListener listener);

    void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick);

    void destroy();
}
