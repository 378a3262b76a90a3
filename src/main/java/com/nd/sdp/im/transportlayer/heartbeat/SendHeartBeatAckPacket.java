/*
 * Outgoing heartbeat acknowledgement packet: it is created with HIGH priority and stamped with its
 * creation time, it never reports itself overtime, and each getBody call builds a fresh buffer
 * through AssemblyCmdUtil.packHeardDate.
 */
package com.nd.sdp.im.transportlayer.heartbeat;

import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

public class SendHeartBeatAckPacket extends SDPBaseSendPacket {


    public static final String TAG = "SendHeartBeatAckPacket";

    public SendHeartBeatAckPacket() {
        super(IMSMessageLevel.HIGH, 10, 1);
        setWriteTime(System.currentTimeMillis());
    }

    @Override
    public boolean isOverTime() {
        return false;
    }

    @Override
    public byte[] getBody() {
        AssemblyCmdUtil cmdutil = new AssemblyCmdUtil();
        cmdutil.packHeardDate(4);
        return cmdutil.getBuf();

    }
}
