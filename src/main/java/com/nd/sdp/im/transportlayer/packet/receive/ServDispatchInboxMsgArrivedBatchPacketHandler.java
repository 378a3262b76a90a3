/*
 * Unpacks a batch of arrived inbox messages and reports them in one callback, together with the
 * highest inbox id and the count still left on the server. Unlike the single-message handler, it
 * does not check the sender URI for a conversation id, and a payload that fails to decode is only
 * printed.
 */
package com.nd.sdp.im.transportlayer.packet.receive;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.protobuf.rpc.Sync;
import com.nd.sdp.im.transportlayer.Utils.MessageHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;

import java.util.ArrayList;

/**
 * Server Dispatch-- InboxMsgArrived Batch
 *
 */

public class ServDispatchInboxMsgArrivedBatchPacketHandler extends ServDispatchPacketBaseHandler
{
    public static final String TAG = "ServDispatchInboxMsgArrivedBatchPacketHandler";

    @Override
    public void onReceived(MsgData msg) {
        if(msg!=null)
        {
            printServerDispatchBriefInfo(msg);

            try {
                Sync.InboxMsgArrivedNotifyBatch inboxMsgArrivedNotifyBatch = Sync.InboxMsgArrivedNotifyBatch.parseFrom(msg.getData());
                int msgcount = inboxMsgArrivedNotifyBatch.getMsgCount();
                long maxInboxId = inboxMsgArrivedNotifyBatch.getMaxInboxId();
                ArrayList<SDPArriveMessage> listMsg = new ArrayList<SDPArriveMessage>();

                // Notices that the helper turns into null are skipped, so the list can be shorter
                // than msgcount: with three notices and one null, the callback gets two messages.
                for(int i=0;i<msgcount;++i)
                {
                    Sync.InboxMsgArrivedNotify chatmsg = inboxMsgArrivedNotifyBatch.getMsg(i);
                    SDPArriveMessage snapMsg = MessageHelper.genArriveMessageBody(chatmsg);
                    if(snapMsg!=null){
                        listMsg.add(snapMsg);
                    }
                }

                // remain is optional in the payload, and zero is reported when it is absent.
                int nRemainMsgNum = 0;
                if(inboxMsgArrivedNotifyBatch.hasRemain())
                    nRemainMsgNum = inboxMsgArrivedNotifyBatch.getRemain();

                mNotification.onBatchMessageArrived(listMsg, maxInboxId, nRemainMsgNum);

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

    }
}
