/*
 * Answers a failed history fetch by publishing an empty message batch for the conversation id.
 * Subscribers waiting on the history subject for that conversation therefore still receive a
 * result.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.publishSubject.GetHistoryMessagePublishSubject;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * GetConvMessageFailed (20036)：远程历史消息拉取失败，给出空的消息批
 */
public class GroupNotificationProcessor extends BaseNotificationProcessor {

    public GroupNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        Conversation.MessageBatch batch = new Conversation.MessageBatch();
        batch.conversationId = bundle.getString(BundleFieldConst.CONV_ID);
        // An empty list rather than null lets consumers iterate without a null check. The start
        // and end times are left at whatever MessageBatch initializes them to.
        batch.messages = new ArrayList<ISDPMessage>();
        GetHistoryMessagePublishSubject.INSTANCE.onNext(batch);
    }
}
