/*
 * Builds the row view for one message type, choosing the sent or received variant by isFromSelf.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

import android.content.Context;
import android.view.View;

/**
 * 一种消息的行视图的创建者（自己发的与收到的各一种）
 */
public interface IMessageViewCreator {
    View createView(Context context, boolean isFromSelf);
}
