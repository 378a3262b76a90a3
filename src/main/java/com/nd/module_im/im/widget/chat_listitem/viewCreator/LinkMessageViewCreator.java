/*
 * Builds a new link chat row on every call, passing the context and the isFromSelf flag unchanged
 * to ChatItemView_Link.
 */
package com.nd.module_im.im.widget.chat_listitem.viewCreator;

import android.content.Context;
import android.view.View;

import com.nd.module_im.im.widget.chat_listitem.ChatItemView_Link;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

/**
 * 链接型消息列表项视图创建器
 */
public class LinkMessageViewCreator implements IMessageViewCreator {
    @Override
    public View createView(Context context, boolean isFromSelf) {

        return new ChatItemView_Link(context, isFromSelf);
    }
}
