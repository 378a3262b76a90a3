/*
 * Base for processors whose notification bundle carries a copy of a sent message. The copy's local
 * id finds the original in the shared message cache. The original's new status is then saved and
 * dispatched to its conversation.
 */
package nd.sdp.android.im.core.crossprocess.processor;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SyncMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TelMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

/**
 * 可以根据BaseNotification查找出原IMessage的抽象processor
 */
public abstract class CachedMessageProcessor extends BaseNotificationProcessor {

    protected MessageCache messageCache = null;

    public CachedMessageProcessor(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCode);
        if (pCache == null) {
            throw new IllegalArgumentException("Message Cache can not be null");
        }
        messageCache = pCache;
    }

    private BaseSdpMessage getCarrierMessage(Bundle bundle) {
        // The copy is read from the "MSG" parcelable; a missing bundle or key gives null.
        return bundle == null ? null : (BaseSdpMessage) bundle.getParcelable("MSG");
    }

    public IMessage findOriginMessage(Bundle bundle) {
        BaseSdpMessage carrierMsg = getCarrierMessage(bundle);
        if (carrierMsg == null) {
            return null;
        }

        //从原消息map中获取消息.
        IMessage originMsg = messageCache.getMessage(carrierMsg.getLocalMsgID());
        if (originMsg == null) {
            TransportLogUtils.UploadLogE("BaseMessageNotificationProcessor", "Warnning!!! Can not find Origin Message, LocalMsgID:" + carrierMsg.getLocalMsgID());
        }
        return originMsg;
    }

    /**
     * 更新消息状态并通知会话。
     *
     * @param originMsg 待处理的消息
     * @param status    消息的最新状态
     */
    protected void updateMessageStatus(IMessage originMsg, MessageStatus status) {
        // SyncMessageImpl and TelMessageImpl instances are skipped, as is anything that is not an
        // SDPMessageImpl, so their status is left untouched.
        if (originMsg instanceof SDPMessageImpl && !(originMsg instanceof SyncMessageImpl) && !(originMsg instanceof TelMessageImpl)) {
            SDPMessageImpl message = (SDPMessageImpl) originMsg;
            message.setStatus(status);
            // The database row is updated before dispatch. If the conversation is not found, the
            // status is still saved, but no send event fires.
            MessageDao.updateMessage(message);

            Conversation conversation = _IMManager.instance.getConversation(message.getConversationId());
            if (conversation != null) {
                MessageDispatcher.instance.onMessageSend(message, conversation);
            }
        }
    }
}
