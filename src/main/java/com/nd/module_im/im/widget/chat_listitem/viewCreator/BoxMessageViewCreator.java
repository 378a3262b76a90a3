/*
 * Builds a new Box chat row, using the send layout when isFromSelf is true and the receive layout
 * otherwise, and also passing the flag to ChatItemView_Box.
 */
package com.nd.module_im.im.widget.chat_listitem.viewCreator;

import android.content.Context;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.im.widget.chat_listitem.ChatItemView_Box;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

/**
 * Box消息列表项视图创建器
 */
public class BoxMessageViewCreator implements IMessageViewCreator {


    @Override
    public View createView(Context context, boolean isFromSelf) {
        return new ChatItemView_Box(context, (isFromSelf ? R.layout.im_chat_list_item_box_send : R.layout
                .im_chat_list_item_box_receive), isFromSelf);
    }
}
