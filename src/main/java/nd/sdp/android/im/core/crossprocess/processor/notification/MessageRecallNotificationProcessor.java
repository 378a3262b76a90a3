/*
 * Handles a send the server refused. The matching cached outgoing message is taken out of the
 * pending cache and given the send-forbidden status. When no cached message matches the bundle,
 * nothing changes and the cache is left as it was.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMessage;

import nd.sdp.android.im.core.crossprocess.processor.CachedMessageProcessor;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

/**
 * ConversationMessageSendForbidden (20022)：消息被禁止发送
 */
public class MessageRecallNotificationProcessor extends CachedMessageProcessor {

    public MessageRecallNotificationProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMessage message = findOriginMessage(bundle);
        if (message != null) {
            messageCache.removeMessage(message.getLocalMsgID());
            updateMessageStatus(message, MessageStatus.SEND_FORBIDDEN);
        }
    }
}
