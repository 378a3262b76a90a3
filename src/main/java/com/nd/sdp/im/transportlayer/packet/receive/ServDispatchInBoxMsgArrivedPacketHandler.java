/*
 * Forwards one arrived inbox message to the notification sink. The sender URI must name a
 * conversation, the payload is decoded as a single arrival notice, and a helper builds the message
 * body that is passed on.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;

public class ServDispatchInBoxMsgArrivedPacketHandler  extends ServDispatchPacketBaseHandler
{
    public static final String TAG="ServDispatchInBoxMsgArrivedPacketHandler";
    @Override
    public void onReceived(MsgData msg) {
        if(msg!=null){
            printServerDispatchBriefInfo(msg);

            try {
                String convid = PacketHelper.getConversationID(msg.getFromUri());
                if(!TextUtils.isEmpty(convid)){
                    Sync.InboxMsgArrivedNotify chatmsg = Sync.InboxMsgArrivedNotify.parseFrom(msg.getData());

                    SDPArriveMessage arriveMessage = MessageHelper.genArriveMessageBody(chatmsg);
                    // The helper can return null for a notice it cannot turn into a message, and
                    // such a notice is dropped without any callback.
                    if(arriveMessage!=null){
                        mNotification.onOneMessageArrived(arriveMessage);
                    }
                }

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }
}
