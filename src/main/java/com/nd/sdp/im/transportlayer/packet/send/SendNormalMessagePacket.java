/*
 * Sends a message into a conversation and reports the outcome as success, forbidden or failed,
 * each time with the message from getCarrierMessage. getBody encodes conversation id, content,
 * message sequence and QoS flag under method 16385 with the conversation as resource;
 * onServerResponse decodes the ack, and onSendFailed covers a send that fails before any answer.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 发送会话消息. The server's ack carries the message's id and time in the conversation; status
 * -32604 means the sender may not write to it (forbidden). Kept for the next connection.
 */
public class SendNormalMessagePacket extends SDPMessageSendPacket {
    public static final String TAG = "SendNormalMessagePacket";
    /** method id 16385: send a conversation message */
    public static final int METHOD_ID = 16385;

    public SendNormalMessagePacket(IMessage msg) {
        super(msg, IMSMessageLevel.MIDDLE, 10, 3);
        this.bNeedReserveToNextConnection = true;
        this.bNeedFeedback = true;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy() {
        // A fresh packet for the same message that takes over this packet's retry time through
        // copyRetryTime.
        SendNormalMessagePacket newPacket = new SendNormalMessagePacket(this.msg);
        newPacket.copyRetryTime(this);
        return newPacket;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        // A null send content is sent as an empty string, because protobuf builder setters reject
        // null.
        Dispatch.SendConvMsgRequest request = Dispatch.SendConvMsgRequest.newBuilder()
                .setConvId(msg.getConversationId()).setContent(msg.getSendContent() == null ? "" : msg.getSendContent())
                .setMsgSeq(msg.getMsgSeq()).setQosFlag(msg.getQosFlag()).build();
        return genRequestStream(METHOD_ID, request.toByteString(),
                CreateCommonRes.createUriResourceConversation(msg.getConversationId()));
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        if (data.getStatusCode() == 200) {
            try {
                Dispatch.SendConvMsgResponse response = Dispatch.SendConvMsgResponse.parseFrom(data.getData());
                mNotification.onConversationMessageSendSuccess(getCarrierMessage(), response.getConvMsgId(),
                        response.getTime());
                return;
            } catch (InvalidProtocolBufferException e) {
                // A 200 ack that does not parse is logged and then falls through to the failure
                // report below.
                TransportLogUtils.UploadLogE(TAG, "Bad ack, seq:" + getSeq());
            }
        } else if (data.getStatusCode() == -32604) {
            mNotification.onConversationMessageSendForbidden(getCarrierMessage());
            return;
        }
        // Reached for any other status and for a bad 200 ack; e.g. status 500 ends here.
        mNotification.onConversationMessageSendFailed(getCarrierMessage());
    }

    @Override
    public void onSendFailed() {
        // Logs sequence and conversation id, then uses the same failure callback as a failed
        // answer.
        TransportLogUtils.UploadLogW(TAG, "Send Failed, seq:" + getSeq() + " Convid:" + msg.getConversationId());
        mNotification.onConversationMessageSendFailed(getCarrierMessage());
    }
}
