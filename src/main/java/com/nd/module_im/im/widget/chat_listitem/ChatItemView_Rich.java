/*
 * A rich-content message row that reuses the Box bubble with the text layouts; ChatItemView_Box
 * decides what text is shown.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;

import com.nd.module_im.R;

/**
 * 图文混排消息行：气泡中是去掉标记后的文字
 */
public class ChatItemView_Rich extends ChatItemView_Box {

    public ChatItemView_Rich(Context context, boolean isSend) {
        super(context, isSend ? R.layout.im_chat_list_item_text_send : R.layout.im_chat_list_item_text_receive, isSend);
    }
}
