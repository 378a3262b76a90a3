/*
 * Completes a successful send in four steps. It finds the cached outgoing message the bundle
 * refers to, removes it from the pending cache, copies the server-assigned id and time onto it,
 * and marks it as sent. Removal from the cache comes before the status change.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.CachedMessageProcessor;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

/**
 * ConversationMessageSendSuccess (20023)：消息发送成功，带服务器的消息id（MSG_ID）和时间（MSG_TIME）
 */
public class MessageReadNotificationProcessor extends CachedMessageProcessor {

    public MessageReadNotificationProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMessage message = findOriginMessage(bundle);
        if (message != null) {
            messageCache.removeMessage(message.getLocalMsgID());
            // Only SDPMessageImpl exposes setters for the server id and time. Any other IMessage
            // keeps its local values but still receives the status update.
            if (message instanceof SDPMessageImpl) {
                ((SDPMessageImpl) message).setMsgId(bundle.getLong(BundleFieldConst.MSG_ID));
                ((SDPMessageImpl) message).setTime(bundle.getLong(BundleFieldConst.MSG_TIME));
            }
            updateMessageStatus(message, MessageStatus.SEND_SUCCESS);
        }
    }
}
