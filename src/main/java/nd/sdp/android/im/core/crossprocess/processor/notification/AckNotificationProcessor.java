/*
 * Handles a batch of offline messages. Each message is built as an OFFLINE message and dispatched
 * in list order. If the server reports more messages waiting, the next inbox page is requested,
 * and it arrives as another batch notification.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

import nd.sdp.android.im.core.crossprocess.processor.ArriveMessageProcessor;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;

/**
 * BatchMessageArrived (20029)：一批离线消息；还有剩余时（REMAIN_MSG_NUM）接着拉取
 */
public class AckNotificationProcessor extends ArriveMessageProcessor {

    public AckNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        ArrayList<SDPArriveMessage> messages = bundle.getParcelableArrayList(BundleFieldConst.MSGES);
        // A Bundle without the list dispatches nothing but still checks for remaining messages.
        if (messages != null) {
            for (SDPArriveMessage message : messages) {
                MessageUtil.dispatchReceivedMessage(buildMessage(message, MessageOrigin.OFFLINE));
            }
        }
        // A missing REMAIN_MSG_NUM reads as 0 and ends the paging. Example: a batch reporting 30
        // remaining asks for the next INBOX_PAGE messages starting at that batch's MAX_INBOX_ID,
        // and this repeats until a batch reports 0.
        if (bundle.getInt(BundleFieldConst.REMAIN_MSG_NUM) > 0) {
            _IMManager.instance.getCoreOperator().getInboxMessages(bundle.getLong(BundleFieldConst.MAX_INBOX_ID),
                    ForceLogoutNotificationProcessor.INBOX_PAGE);
        }
    }
}
