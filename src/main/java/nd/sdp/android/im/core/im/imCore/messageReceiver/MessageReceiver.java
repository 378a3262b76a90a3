/*
 * Takes a received message plus its conversation; the conversation may be null, in which case the
 * implementation resolves it.
 */
package nd.sdp.android.im.core.im.imCore.messageReceiver;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 按实体类型处理收到的消息
 */
public interface MessageReceiver {

    void receive(SDPMessageImpl message, Conversation conversation);
}
