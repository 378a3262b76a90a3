/*
 * Applies the outcome of a recall request to a sent SDP message. The error text picks a recall
 * flag. A successful recall is saved and its pending upload cancelled. The owning conversation and
 * the global dispatcher are then told of the recall, whatever the outcome.
 */
package nd.sdp.android.im.core.crossprocess.processor;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.ConversationDao;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;

/**
 * 可缓存消息的撤回处理
 */
public abstract class RecallMessageProcessor2 extends CachedMessageProcessor {

    public RecallMessageProcessor2(Context pContext, MessageCache pCache, int pCode) {
        super(pContext, pCache, pCode);
    }

    /**
     * 消息撤回结果的处理。
     *
     * @param msg        消息
     * @param strErrMsg  错误信息
     */
    protected void handleRecallResult(IMessage msg, String strErrMsg) {
        // Non-SDP messages, and messages whose conversation is not found, are dropped with no flag
        // change.
        if (msg == null || !(msg instanceof SDPMessageImpl)) {
            return;
        }
        Conversation conversation = _IMManager.instance.getConversation(msg.getConversationId());
        if (conversation == null) {
            return;
        }
        SDPMessageImpl message = (SDPMessageImpl) msg;
        applyRecallError(message, strErrMsg);
        // Only RECALL_SUCCESS persists the message here; timeout and failure flags are set on the
        // object and reported but not saved.
        if (message.getRecallFlag() == RecallFlag.RECALL_SUCCESS.getValue()) {
            //更新Message的DB记录
            MessageDao.updateMessage(message);
            //被撤回的消息为图片或者视频时,更新会话记录
            if (MessageUtil.isPictureOrVideo(message)) {
                // Picture and video messages also clear the conversation's extra info for this
                // message.
                ConversationDao.clearExtraInfo(message, message.getConversationId(), true);
            }
            // 撤回成功的消息不再上传（上传完成时会把消息再发出去）
            UploadManagerFactory.INSTANCE.getUploadManager(message.getConversationId()).cancelUpload(message.getFilePath());
        }

        ((AbstractConversation) conversation).onMessageRecalled(message);
        // The preceding cast requires the conversation to be an AbstractConversation; the
        // dispatcher is notified after it.
        MessageDispatcher.instance.onMessageRecalled(message);
    }

    /**
     * 根据撤回错误信息设置撤回标志
     *
     * @param message
     * @param strErrorMessage
     */
    protected void applyRecallError(SDPMessageImpl message, String strErrorMessage) {
        // Empty or null text means success. The two IMCORE codes match ignoring case, so
        // "imcore/disp_recall_msg_timeout" gives RECALL_TIMEOUT. Any other text gives
        // RECALL_FAILED.
        if (TextUtils.isEmpty(strErrorMessage)) {
            Logger.d("chatDebug", "invokeCallBackWithErrorMessage:null error message:" + message.getMsgId());
            message.setRecallFlag(RecallFlag.RECALL_SUCCESS.getValue());
        } else if (strErrorMessage.equalsIgnoreCase("IMCORE/DISP_RECALL_MSG_TIMEOUT")) {
            Logger.d("chatDebug", "invokeCallBackWithErrorMessage:DISP_RECALL_MSG_TIMEOUT:" + message.getMsgId());
            message.setRecallFlag(RecallFlag.RECALL_TIMEOUT.getValue());
        } else if (strErrorMessage.equalsIgnoreCase("IMCORE/DISP_RECALL_MSG_FAILED")) {
            Logger.d("chatDebug", "invokeCallBackWithErrorMessage:DISP_RECALL_MSG_FAILED:" + message.getMsgId());
            message.setRecallFlag(RecallFlag.RECALL_FAILED.getValue());
        } else {
            Logger.d("chatDebug", "invokeCallBackWithErrorMessage:" + strErrorMessage + ":" + message.getMsgId());
            message.setRecallFlag(RecallFlag.RECALL_FAILED.getValue());
        }
    }
}
