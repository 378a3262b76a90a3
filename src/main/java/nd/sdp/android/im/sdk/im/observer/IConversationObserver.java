/*
 * Callbacks for message events in conversations: received, sent, recalled and deleted. Overriding
 * onMessageAdded is optional; otherwise messages added outside the send flow arrive as sent.
 */
package nd.sdp.android.im.sdk.im.observer;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 会话消息观察者
 */
public interface IConversationObserver {

    void onMessageReceived(ISDPMessage message);

    void onMessageSend(ISDPMessage message);

    void onMessageRecalled(ISDPMessage message);

    void onMessageDeleted(ISDPMessage message, String conversationId);

    /**
     * 不经发送流程直接加入会话的消息（如抖一抖），默认按发送处理
     */
    default void onMessageAdded(ISDPMessage message) {
        onMessageSend(message);
    }
}
