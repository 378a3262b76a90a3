/*
 * Acknowledges one inbox message to the server. The packet is built at middle level with a timeout
 * value of 60 and one retry, is not carried over to a later connection and asks for no feedback.
 * getBody encodes the inbox id as an ack request addressed to the given user. Responses and send
 * failures are only logged.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import android.text.TextUtils;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.CreateCommonRes;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * Send Ack Message Packet
 *
 */
public class SendAckMessagePacket extends SDPMessageSendPacket
{
    public static final String TAG = "SendAckMessagePacket";

    private long lUid = 0;

    public SendAckMessagePacket(long lUid, IMessage msg)
    {
        super(msg, IMSMessageLevel.MIDDLE, 1 * 60, 1);
        // Zero or negative user ids are rejected, so the id written into the body is always a
        // positive number.
        if(lUid<=0)
            throw new IllegalArgumentException("Uid argument Error");

        this.bNeedReserveToNextConnection = false;
        this.lUid = lUid;
        this.bNeedFeedback = false;
    }

    @Override
    public SDPBaseSendPacket genNewPacketCopy(){
        SendAckMessagePacket newPacket = new SendAckMessagePacket(lUid, this.msg);
        // The copy is rebuilt from the user id and message so the flags set in the constructor
        // hold, and the retry state is then copied from this packet.
        newPacket.copyRetryTime(this);

        return newPacket;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        String mUid = String.valueOf(lUid);
        long inboxMsgId = this.msg.getInboxMsgId();

        // A message without a positive inbox id yields a null body instead of an ack.
        if(TextUtils.isEmpty(mUid) || inboxMsgId<=0){
            return null;
        }

        Sync.AckInboxMsgRequest sysackreq = Sync.AckInboxMsgRequest.newBuilder().setInboxMsgId(inboxMsgId).build();

        // method id 20501: ack inbox message
        com.nd.sdp.im.protobuf.rpc.Package.RequestMsg request = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.newBuilder().setMethodId(20501).setSeq(getSeq()).setData(sysackreq.toByteString()).build();

        // The request is wrapped in a body addressed to the user's URI resource and then framed by
        // the transport helper.
        com.nd.sdp.im.protobuf.rpc.Package.Body body = com.nd.sdp.im.protobuf.rpc.Package.Body.newBuilder().addTargets(CreateCommonRes.createUriResourceUser(mUid)).addMsgs(request.toByteString()).build();

        byte[] bdata = PacketHelper.genTransportByteStream(body.toByteArray());
        return bdata;
    }

    @Override
    protected void printPacketInfo() {
        TransportLogUtils.UploadLogW(TAG, "Packet Seq:" + getSeq() + " inboxid:" + msg.getInboxMsgId());
    }

    @Override
    public void onServerResponse(MsgData msg) {
        if(msg!=null){
            printResponseInfo(msg);

            int wStatusCode = msg.getStatusCode();
            if (wStatusCode != 200) {
                TransportLogUtils.UploadLogW(TAG, "ack message return failed");
            }
        }
    }

    @Override
    public void onSendFailed(){
        TransportLogUtils.UploadLogW(TAG, "SendAckMessagePacket Failed, seq:" + getSeq() + " Convid:" + this.msg.getConversationId());
    }
}
