/*
 * Handles a failed send. The matching cached outgoing message is taken out of the pending cache
 * and given the send-fail status. When no cached message matches the bundle, nothing changes and
 * the cache is left as it was.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMessage;

import nd.sdp.android.im.core.crossprocess.processor.CachedMessageProcessor;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

/**
 * ConversationMessageSendFailed (20021)：消息发送失败
 */
public class MessageSendNotificationProcessor extends CachedMessageProcessor {

    public MessageSendNotificationProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMessage message = findOriginMessage(bundle);
        if (message != null) {
            messageCache.removeMessage(message.getLocalMsgID());
            updateMessageStatus(message, MessageStatus.SEND_FAIL);
        }
    }
}
