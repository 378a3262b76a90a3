/*
 * Single-method lookup from a contact uri to its Conversation.
 */
package nd.sdp.android.im.core.im.conversation.base;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 按uri查找（或创建）会话
 */
public interface ConversationFinder {

    Conversation findConversation(String uri);
}
