/*
 * Builds one history-message batch for a conversation from the remote messages in the bundle, then
 * publishes it on the shared history subject. Each raw message is decoded through the message
 * factory using the conversation's entity group type. It is given a sent or received status and,
 * when the server marked it, a recall flag. Its time is then folded into the batch's time range.
 * The batch is published even when the list is missing or nothing decodes, so subscribers for that
 * conversation id still get a reply.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.factory.MessageFactory;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.publishSubject.GetHistoryMessagePublishSubject;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * GetConvMessageResponse (20035)：会话的远程历史消息（CONV_ID、MSGES）
 */
public class ConversationNotificationProcessor extends BaseNotificationProcessor {

    public ConversationNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        Conversation.MessageBatch batch = new Conversation.MessageBatch();
        batch.conversationId = bundle.getString(BundleFieldConst.CONV_ID);
        batch.messages = new ArrayList<ISDPMessage>();
        Conversation conversation = _IMManager.instance.getConversation(batch.conversationId);
        // The type falls back to 0 when the conversation is not known locally. Otherwise the
        // conversation is cast to AbstractConversation to reach its stored bean.
        int type = conversation == null ? 0 : ((AbstractConversation) conversation).getBean().getEntityGroupType();
        ArrayList<SDPConvMessage> messages = bundle.getParcelableArrayList(BundleFieldConst.MSGES);
        if (messages != null) {
            for (SDPConvMessage convMessage : messages) {
                SDPMessageImpl message = MessageFactory.createMessage(convMessage.getContent(),
                        convMessage.getSenderUri(), convMessage.getMsgId(), convMessage.getTime(), 0,
                        batch.conversationId, true, type);
                // The factory returns null for content it cannot build. Such messages are skipped
                // and leave the time range untouched.
                if (message != null) {
                    // Messages sent by the current user count as successfully sent, and every
                    // other message counts as received.
                    message.setStatus(message.isFromSelf() ? MessageStatus.SEND_SUCCESS : MessageStatus.RECEIVED);
                    if (convMessage.isRecall()) {
                        message.setRecallFlag(RecallFlag.RECALL_RECEIVED.getValue());
                    }
                    batch.messages.add(message);
                    // A startTime of 0 means unset, so the first message seeds it. For example,
                    // times 300, 100 and 200 give startTime 100, while endTime keeps the largest
                    // time seen, 300.
                    batch.startTime = batch.startTime == 0 ? message.getTime() : Math.min(batch.startTime, message.getTime());
                    batch.endTime = Math.max(batch.endTime, message.getTime());
                }
            }
        }
        GetHistoryMessagePublishSubject.INSTANCE.onNext(batch);
    }
}
