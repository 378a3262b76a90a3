/*
 * Fetches the read cursors of several conversations in one request and turns the answer into
 * ConvReadCursor objects, all handed to the notification in a single onMessageRead call. The id
 * list is copied at construction, getBody encodes it under method 16389 with no resource, and
 * onServerResponse decodes the reply.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取会话的已读游标; the answer is reported as read cursors (MessageRead).
 */
public class SendGetConvReadCursorBatchPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendGetConvReadCursorBatchPacket";
    /** method id 16389: read cursors of conversations */
    public static final int METHOD_ID = 16389;
    /**
     * A private copy, so later changes to the caller's list do not change what is sent.
     */
    private final List<String> mListConvID;

    public SendGetConvReadCursorBatchPacket(List<String> listConvID) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        mListConvID = new ArrayList<String>(listConvID);
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Dispatch.GetConvReadCursorBatchRequest request = Dispatch.GetConvReadCursorBatchRequest.newBuilder()
                .addAllConvIds(mListConvID).build();
        return genRequestStream(METHOD_ID, request.toByteString(), null);
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        // A status other than 200 reports nothing to the notification.
        if (data.getStatusCode() != 200) {
            return;
        }
        try {
            Dispatch.GetConvReadCursorBatchResponse response = Dispatch.GetConvReadCursorBatchResponse.parseFrom(data.getData());
            ArrayList<ConvReadCursor> listCursor = new ArrayList<ConvReadCursor>();
            // Each server cursor becomes one ConvReadCursor, in the server's order; e.g. entries
            // for conversations A and B give a list of two, each with its last read message id. An
            // empty answer still calls onMessageRead, with an empty list.
            for (Dispatch.ConvReadCursor item : response.getCursorsList()) {
                ConvReadCursor cursor = new ConvReadCursor();
                cursor.conversationId = item.getConvId();
                cursor.lastReadMsgId = item.getConvMsgId();
                listCursor.add(cursor);
            }
            mNotification.onMessageRead(listCursor);
        } catch (InvalidProtocolBufferException e) {
            // A body that does not parse is only logged with the sequence number, and no callback
            // follows.
            TransportLogUtils.UploadLogE(TAG, "Bad response, seq:" + getSeq());
        }
    }
}
