/*
 * Turns a server-dispatched read notice into a read cursor. The conversation id comes from the
 * sender URI and the decoded protobuf payload supplies the last read message id. A one-element
 * cursor list then goes to the notification sink inherited from the base handler.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;

/**
 * Server Dispatch--ConvMsgRead(消息已读通知)
 *
 */
public class ServDispatchConvMsgReadPacketHandler extends ServDispatchPacketBaseHandler
{
    @Override
    public void onReceived(MsgData msg) {
        if(msg!=null){
            printServerDispatchBriefInfo(msg);

            try {
                String convid = PacketHelper.getConversationID(msg.getFromUri());
                // A sender URI that yields no conversation id drops the notice before the payload
                // is decoded.
                if(!TextUtils.isEmpty(convid)){
                    Dispatch.ConvMsgReadNotify chatmsg = Dispatch.ConvMsgReadNotify.parseFrom(msg.getData());
                    long convMsgId = chatmsg.getConvMsgId();
                    ConvReadCursor cursor = new ConvReadCursor();
                    cursor.conversationId = convid;
                    cursor.lastReadMsgId = convMsgId;
                    ArrayList<ConvReadCursor> listCursor = new ArrayList<ConvReadCursor>();
                    listCursor.add(cursor);
                    mNotification.onMessageRead(listCursor);
                }

            } catch (InvalidProtocolBufferException e) {
                // A payload that fails to decode is only printed, and no cursor is reported.
                e.printStackTrace();
            }
        }
    }
}
