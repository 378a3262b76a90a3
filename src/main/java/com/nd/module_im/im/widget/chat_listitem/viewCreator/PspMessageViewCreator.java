/*
 * Builds a new PSP article row on every call from the context alone; isFromSelf is not used, so
 * both sides get the same view.
 */
package com.nd.module_im.im.widget.chat_listitem.viewCreator;

import android.content.Context;
import android.view.View;

import com.nd.module_im.psp.IMRelevant.ChatListItemView_PspArticle;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

/**
 * PSP消息列表项视图创建器
 */
public class PspMessageViewCreator implements IMessageViewCreator {
    @Override
    public View createView(Context context, boolean isFromSelf) {
        return new ChatListItemView_PspArticle(context);

    }
}
