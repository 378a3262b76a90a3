/*
 * Builds a new audio chat row on every call, passing the context and the isFromSelf flag unchanged
 * to ChatItemView_Audio.
 */
package com.nd.module_im.im.widget.chat_listitem.viewCreator;

import android.content.Context;
import android.view.View;

import com.nd.module_im.im.widget.chat_listitem.ChatItemView_Audio;
import com.nd.module_im.viewInterface.chat.chatListItem.IMessageViewCreator;

/**
 * 音频消息列表项视图创建器
 */
public class AudioMessageViewCreator implements IMessageViewCreator {


    @Override
    public View createView(Context context, boolean isFromSelf) {
        return new ChatItemView_Audio(context, isFromSelf);
    }
}
