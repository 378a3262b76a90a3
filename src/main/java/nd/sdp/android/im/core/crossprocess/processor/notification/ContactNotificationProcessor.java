/*
 * Turns the one arrived message in the bundle into an SDK message tagged with online origin, then
 * hands it to the shared received-message dispatch path.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.ArriveMessageProcessor;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;

/**
 * OneMessageArrived (20028)：收到一条在线消息
 */
public class ContactNotificationProcessor extends ArriveMessageProcessor {

    public ContactNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        // Nothing here checks for a missing MSG entry, so whatever getParcelable returns goes
        // straight to buildMessage.
        SDPArriveMessage message = bundle.getParcelable(BundleFieldConst.MSG);
        MessageUtil.dispatchReceivedMessage(buildMessage(message, MessageOrigin.ONLINE));
    }
}
