/*
 * Dispatches a batch of fetched inbox messages one by one. They go through the same
 * received-message path used for live messages, but each is tagged with the completion origin
 * instead of the online origin.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

import nd.sdp.android.im.core.crossprocess.processor.ArriveMessageProcessor;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;

/**
 * GetInboxMsgResponse (20030)：拉取到的离线消息（补全，不再提醒）
 */
public class PresenceNotificationProcessor extends ArriveMessageProcessor {

    public PresenceNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        ArrayList<SDPArriveMessage> messages = bundle.getParcelableArrayList(BundleFieldConst.MSGES);
        // A missing MSGES list is skipped silently. Otherwise messages are dispatched in list
        // order, and no element is checked for null before buildMessage.
        if (messages != null) {
            for (SDPArriveMessage message : messages) {
                MessageUtil.dispatchReceivedMessage(buildMessage(message, MessageOrigin.COMPLETE));
            }
        }
    }
}
