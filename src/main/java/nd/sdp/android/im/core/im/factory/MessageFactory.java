/*
 * Static entry point that passes all eight arguments unchanged to MessageConverter.createMessage.
 * It returns null in the same cases: empty content, an unknown conversation type, or a null result
 * from unpackMessage.
 */
package nd.sdp.android.im.core.im.factory;

import nd.sdp.android.im.core.im.convert.MessageConverter;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * Same as {@link MessageConverter}: builds a message from its received content.
 */
public final class MessageFactory {

    private MessageFactory() {
    }

    public static SDPMessageImpl createMessage(String content, String senderUri, long msgId, long time,
                                               long inboxMsgId, String conversationId, boolean isRead,
                                               int convType) {
        return MessageConverter.createMessage(content, senderUri, msgId, time, inboxMsgId, conversationId,
                isRead, convType);
    }
}
