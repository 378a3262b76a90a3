/*
 * Asks the server for the highest message id the other side has read in one conversation and
 * passes the conversation id and that message id to onGetMaxReadConvMsgIDResponse. Only the
 * message's conversation id is used, both as the request field and as the resource of the request.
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
 * 查询会话中对方已读的最大消息ID
 */
public class SendGetMaxReadConvMsgIDPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendGetMaxReadConvMsgIDPacket";
    /** method id 16387: the conversation's max read message id */
    public static final int METHOD_ID = 16387;
    private final IMessage msg;

    public SendGetMaxReadConvMsgIDPacket(IMessage msg) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        this.msg = msg;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Dispatch.GetMaxReadConvMsgIdRequest request = Dispatch.GetMaxReadConvMsgIdRequest.newBuilder()
                .setConvId(msg.getConversationId()).build();
        return genRequestStream(METHOD_ID, request.toByteString(),
                CreateCommonRes.createUriResourceConversation(msg.getConversationId()));
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        // A status other than 200 returns without any callback.
        if (data.getStatusCode() != 200) {
            return;
        }
        try {
            Dispatch.GetMaxReadConvMsgIdResponse response = Dispatch.GetMaxReadConvMsgIdResponse.parseFrom(data.getData());
            // The conversation id reported is the one in the response, not the one read from the
            // stored message.
            mNotification.onGetMaxReadConvMsgIDResponse(response.getConvId(), response.getConvMsgId());
        } catch (InvalidProtocolBufferException e) {
            // A bad body is only logged, with the sequence number for matching it to the request.
            TransportLogUtils.UploadLogE(TAG, "Bad response, seq:" + getSeq());
        }
    }
}
