/*
 * Requests a conversation's history before a given message id. It converts each returned item with
 * MessageHelper and reports either the list or a failure to the operate notification.
 * mNotification is supplied by the base constructor.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;

/**
 * 获取会话历史消息: up to limit messages older than the given one, newest first.
 */
public class SendGetConvHistoryMsgPacket extends SDPBaseSendPacket {
    /** method id 16388: conversation history */
    public static final int METHOD_ID = 16388;
    private final String mConvID;
    private final long mConvMsgID;
    private final int mLimit;

    public SendGetConvHistoryMsgPacket(String strConvID, long lConvMsgID, int nLimit) {
        // MIDDLE level, a 30-second span and a single retry before onSendFailed.
        super(IMSMessageLevel.MIDDLE, 30, 1);
        mConvID = strConvID;
        mConvMsgID = lConvMsgID;
        mLimit = nLimit;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Dispatch.GetConvMsgRequest request = Dispatch.GetConvMsgRequest.newBuilder().setConvId(mConvID)
                .setConvMsgId(mConvMsgID).setLimit(mLimit).build();
        // The frame is addressed to the conversation's URI resource as its target, using this
        // packet's seq.
        return genRequestStream(METHOD_ID, request.toByteString(),
                CreateCommonRes.createUriResourceConversation(mConvID));
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        // Only status 200 with a parsable body is success. Any other status, or a parse error,
        // ends in onSendFailed, so one reply gives exactly one callback.
        if (data.getStatusCode() == 200) {
            try {
                Dispatch.GetConvMsgResponse response = Dispatch.GetConvMsgResponse.parseFrom(data.getData());
                ArrayList<SDPConvMessage> listMsg = new ArrayList<SDPConvMessage>();
                for (Dispatch.ConvMsg item : response.getMsgsList()) {
                    listMsg.add(MessageHelper.genConvMessage(item));
                }
                mNotification.onGetConvMessageResponse(mConvID, listMsg);
                // Returning here keeps a successful reply from also reaching the failure callback
                // below.
                return;
            } catch (InvalidProtocolBufferException e) {
                // Logs the seq again, then falls through to onSendFailed.
                printPacketInfo();
            }
        }
        onSendFailed();
    }

    @Override
    public void onSendFailed() {
        // Reports the original three arguments, the same form GetConvHistoryMessageProcessor uses
        // when it rejects a request.
        mNotification.onGetConvMessageFailed(mConvID, mConvMsgID, mLimit);
    }
}
