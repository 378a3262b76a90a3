/*
 * Asks the server to recall one message, named by its conversation id and message id, with the
 * conversation as the request resource. Every server answer goes to onRecallMessageResponse with
 * an error text worked out from the status, while a failed send goes to onRecallMessageFailed;
 * both carry the message as a BaseSdpMessage.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 撤回消息. The answer's error text is handed on: empty for success,
 * IMCORE/DISP_RECALL_MSG_TIMEOUT when the message is too old, IMCORE/DISP_RECALL_MSG_FAILED else.
 */
public class SendRecallPacket extends SDPBaseSendPacket {
    /** method id 16390: recall a conversation message */
    public static final int METHOD_ID = 16390;
    /**
     * Used when the server rejects the recall but gives no error text of its own.
     */
    public static final String ERR_RECALL_FAILED = "IMCORE/DISP_RECALL_MSG_FAILED";
    private final IMessage msg;

    public SendRecallPacket(IMessage msg) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        this.msg = msg;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Dispatch.RecallConvMsgRequest request = Dispatch.RecallConvMsgRequest.newBuilder()
                .setConvId(msg.getConversationId()).setConvMsgId(msg.getMsgId()).build();
        return genRequestStream(METHOD_ID, request.toByteString(),
                CreateCommonRes.createUriResourceConversation(msg.getConversationId()));
    }

    private BaseSdpMessage getCarrierMessage() {
        // Returns the message itself when it already is a BaseSdpMessage, and otherwise a new
        // BaseSdpMessage built from it.
        return msg instanceof BaseSdpMessage ? (BaseSdpMessage) msg : new BaseSdpMessage(msg);
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        String strErr = data.getStatusCode() == 200 ? "" : data.getErrMsg();
        // TextUtils.isEmpty is also true for null; e.g. status 403 with no error text gives
        // ERR_RECALL_FAILED, while status 403 with a server text keeps that text.
        if (data.getStatusCode() != 200 && TextUtils.isEmpty(strErr)) {
            strErr = ERR_RECALL_FAILED;
        }
        mNotification.onRecallMessageResponse(getCarrierMessage(), strErr);
    }

    @Override
    public void onSendFailed() {
        mNotification.onRecallMessageFailed(getCarrierMessage());
    }
}
