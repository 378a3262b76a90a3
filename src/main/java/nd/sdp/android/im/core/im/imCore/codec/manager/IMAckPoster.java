/*
 * Single-instance gate that forwards a message to the core operator for acknowledgement only when
 * it is non-null and has a positive inbox id; any other message is ignored without error.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk._IMManager;

/**
 * 确认收到的消息（inbox id 大于0的）
 */
public enum IMAckPoster {
    INSTANCE;

    public void ackMessage(SDPMessageImpl message) {
        if (message != null && message.getInboxMsgId() > 0) {
            _IMManager.instance.getCoreOperator().ackMessage(message);
        }
    }
}
