/*
 * Builds a new row for unrecognised messages from the context alone; isFromSelf is not used, so
 * both sides look alike.
 */
package com.nd.module_im.im.widget.chat_listitem.viewCreator;

import android.content.Context;
import android.view.View;

import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Unknown;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

/**
 * 未知消息列表项视图创建器
 */
public class UnknownMessageViewCreator implements IMessageViewCreator {

    @Override
    public View createView(Context context, boolean isFromSelf) {
        return new ChatListItemView_Unknown(context);
    }

}
