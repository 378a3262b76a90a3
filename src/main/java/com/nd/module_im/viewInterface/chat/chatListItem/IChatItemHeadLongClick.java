/*
 * Called with the sender's uid when a message avatar is long-pressed.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

/**
 * 长按群聊消息的头像（如 @ 此人）
 */
public interface IChatItemHeadLongClick {
    void onChatItemHeadLongClick(String uid);
}
