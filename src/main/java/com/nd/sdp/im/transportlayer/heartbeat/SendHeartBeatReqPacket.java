/*
 * A heartbeat frame: a header with operation 3 and no body. It sends at high priority, with no
 * feedback wait, and never counts as timed out.
 */
package com.nd.sdp.im.transportlayer.heartbeat;

import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 心跳请求包 (operation 3, no body). The session itself waits for its ack.
 */
public class SendHeartBeatReqPacket extends SDPBaseSendPacket {
    public static final String TAG = "SendHeartBeatReqPacket";

    public SendHeartBeatReqPacket() {
        // HIGH level, a 10-second span and 1 retry. Clearing bNeedFeedback keeps this packet out
        // of the reply-waiting path.
        super(IMSMessageLevel.HIGH, 10, 1);
        this.bNeedFeedback = false;
    }

    @Override
    public boolean isOverTime() {
        // Always false, so the base check of write time against the 10-second span never applies
        // to heartbeats.
        return false;
    }

    @Override
    public byte[] getBody() {
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packHeardDate(3);
        return cmdutil.getBuf();
    }
}
