/*
 * Handles a failed recall. The cached original message is dropped from the pending cache and
 * reported to the shared recall-result handler. Instead of a server message, the handler receives
 * a fixed error code string, so the error it sees is never null.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMessage;

import nd.sdp.android.im.core.crossprocess.processor.RecallMessageProcessor2;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;

/**
 * RecallMessageFailed (20033)：撤回失败
 */
public class ReceiptNotificationProcessor extends RecallMessageProcessor2 {

    public ReceiptNotificationProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMessage message = findOriginMessage(bundle);
        if (message != null) {
            messageCache.removeMessage(message.getLocalMsgID());
            handleRecallResult(message, "IMCORE/DISP_RECALL_MSG_FAILED");
        }
    }
}
