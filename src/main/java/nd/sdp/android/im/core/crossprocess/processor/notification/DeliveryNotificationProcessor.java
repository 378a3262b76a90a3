/*
 * Handles a recall response. It finds the cached original message the bundle refers to, drops it
 * from the message cache, and passes the bundle's ERR_MSG string to the shared recall-result
 * handler. getString gives null when no error was sent.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.RecallMessageProcessor2;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;

/**
 * RecallMessageResponse (20032)：撤回结果（ERR_MSG 为空时成功）
 */
public class DeliveryNotificationProcessor extends RecallMessageProcessor2 {

    public DeliveryNotificationProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMessage message = findOriginMessage(bundle);
        // When no cached message matches the bundle, nothing happens.
        if (message != null) {
            messageCache.removeMessage(message.getLocalMsgID());
            handleRecallResult(message, bundle.getString(BundleFieldConst.ERR_MSG));
        }
    }
}
