/*
 * Applies a read position synced from the server. When the local conversation's latest message is
 * at or before the reported message id, the whole conversation is marked read. Unknown
 * conversations are ignored.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * GetMaxReadConvMsgIDResponse (20027)：本人（在其他端）已读到的位置，会话的消息都已读时标记已读
 */
public class SyncNotificationProcessor extends BaseNotificationProcessor {

    public SyncNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        Conversation conversation = _IMManager.instance.getConversation(bundle.getString(BundleFieldConst.CONV_ID));
        if (conversation != null) {
            ISDPMessage last = conversation.getLastMessage();
            // For example, with a last message id of 120, a reported id of 150 marks everything
            // read, while 100 leaves the conversation unread. With no last message nothing
            // changes, and a missing CONV_MSG_ID reads as 0.
            if (last != null && last.getMsgId() <= bundle.getLong(BundleFieldConst.CONV_MSG_ID)) {
                conversation.markAllMessagesRead();
            }
        }
    }
}
