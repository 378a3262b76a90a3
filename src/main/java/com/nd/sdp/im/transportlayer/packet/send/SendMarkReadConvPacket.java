/*
 * Tells the server that a conversation is read, sending the message's conversation id and message
 * id, with the conversation as the request's resource. The answer is checked only for failure,
 * which is logged as a warning; a success triggers no callback.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 标记会话已读, up to the message. Kept for the next connection.
 */
public class SendMarkReadConvPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendMarkReadConvPacket";
    /** method id 16386: mark a conversation read */
    public static final int METHOD_ID = 16386;
    private final IMessage msg;

    public SendMarkReadConvPacket(IMessage msg) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        this.msg = msg;
        // Set after the base constructor runs, so this value holds whatever the base class set
        // before.
        this.bNeedReserveToNextConnection = true;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Dispatch.MarkReadConvMsgRequest request = Dispatch.MarkReadConvMsgRequest.newBuilder()
                .setConvId(msg.getConversationId()).setConvMsgId(msg.getMsgId()).build();
        return genRequestStream(METHOD_ID, request.toByteString(),
                CreateCommonRes.createUriResourceConversation(msg.getConversationId()));
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        if (data.getStatusCode() != 200) {
            // Only the conversation id is logged; nothing is resent from here and the notification
            // hears nothing.
            TransportLogUtils.UploadLogW(TAG, "mark read failed, conv:" + msg.getConversationId());
        }
    }
}
