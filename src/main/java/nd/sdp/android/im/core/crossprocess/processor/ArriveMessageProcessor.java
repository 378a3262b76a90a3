/*
 * Turns an arrived cross-process message into a received SDP message for subclasses that handle
 * arrival events. It drops messages owned by another user and acknowledges the ones the converter
 * cannot build.
 */
package nd.sdp.android.im.core.crossprocess.processor;

import android.content.Context;

import com.nd.sdp.core.aidl.IArriveMessage;
import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.convert.MessageConverter;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMAckPoster;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;

/**
 * 抽象的消息到达处理类
 */
public abstract class ArriveMessageProcessor extends BaseNotificationProcessor {
    /**
     * @param pCode 事件类型代码
     */
    public ArriveMessageProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    protected SDPMessageImpl buildMessage(IArriveMessage msg, MessageOrigin origin) {

        // Null input yields null, as does any message whose owner uid differs from the session
        // uid. While the session uid is still 0, only an owner of 0 can match.
        if (msg == null) {
            return null;
        } else if (msg.getOwnerUid() != CoreSession.getUid2()) {
            return null;
        }
        SDPMessageImpl message = MessageConverter.createMessage(
                msg.getContent(),
                msg.getSenderUri(),
                msg.getMsgId(),
                msg.getTime(),
                msg.getInboxMsgId(),
                msg.getConversationId(),
                msg.isRead(),
                msg.getConvType()
        );
        if (message == null) {
            // For content the converter rejects, an ack is still posted, built from a bare message
            // holding only the time and inbox id, and the caller gets null.
            Logger.d("chatLog", "castMessage error:" + msg.getInboxMsgId() + "," + msg.toString());
            //非通用消息，ACK后返回
            SDPMessageImpl ackMessage = new SDPMessageImpl();
            ackMessage.setTime(msg.getTime());
            ackMessage.setInBoxMsgId(msg.getInboxMsgId());
            IMAckPoster.INSTANCE.ackMessage(ackMessage);
            return null;
        } else {
            // Only a source marked as recalled sets the flag; otherwise the converter's value
            // stays.
            if (msg.isRecall()) {
                message.setRecallFlag(RecallFlag.RECALL_RECEIVED.getValue());
            }
            message.setPlatformType(msg.getPlatformType());
            message.setMessageOrigin(origin);
            //消息设为接收
            message.setStatus(MessageStatus.RECEIVED);
            message.setMsgSeq(msg.getMsgSeq());
        }
        return message;
    }
}
