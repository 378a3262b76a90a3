/*
 * Requests a page of inbox messages, starting at a given inbox message id and capped at a limit,
 * and converts each returned notify into an SDPArriveMessage through MessageHelper. Success hands
 * the whole list to onGetInboxMsgResponse; any other outcome goes through onSendFailed, which
 * reports the same start id and limit that were asked for.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;

/**
 * 获取收件箱消息: up to limit inbox messages after the start id, oldest first.
 */
public class SendGetInboxMsgPacket extends SDPBaseSendPacket {
    /** method id 20502: inbox messages */
    public static final int METHOD_ID = 20502;
    private final long mStartInboxMsgID;
    private final int mLimit;

    public SendGetInboxMsgPacket(long lStartInboxMsgID, int nLimit) {
        super(IMSMessageLevel.MIDDLE, 30, 1);
        mStartInboxMsgID = lStartInboxMsgID;
        mLimit = nLimit;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        Sync.GetInboxMsgRequest request = Sync.GetInboxMsgRequest.newBuilder()
                .setStartInboxMsgId(mStartInboxMsgID).setLimit(mLimit).build();
        return genRequestStream(METHOD_ID, request.toByteString(), null);
    }

    @Override
    public void onServerResponse(MsgData data) {
        printResponseInfo(data);
        if (data.getStatusCode() == 200) {
            try {
                Sync.GetInboxMsgResponse response = Sync.GetInboxMsgResponse.parseFrom(data.getData());
                ArrayList<SDPArriveMessage> listMsg = new ArrayList<SDPArriveMessage>();
                for (Sync.InboxMsgArrivedNotify item : response.getMsgList()) {
                    listMsg.add(MessageHelper.genArriveMessageBody(item));
                }
                mNotification.onGetInboxMsgResponse(listMsg);
                // Returning here keeps a successful answer from also reaching the failure report
                // below.
                return;
            } catch (InvalidProtocolBufferException e) {
                // A body that does not parse logs the request's details and then falls through to
                // the failure report.
                printPacketInfo();
            }
        }
        // Reached for a non-200 status or a bad body, so the notification learns of the failure
        // together with the original range.
        onSendFailed();
    }

    @Override
    public void onSendFailed() {
        mNotification.onGetInboxMsgFailed(mStartInboxMsgID, mLimit);
    }
}
