/*
 * Sends a logout request at HIGH level; the request message has no fields set, so only the method
 * id tells the server what is asked.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 退出登录. The server closes the connection; no reply is awaited.
 */
public class SendLogoutPacket extends SDPBaseSendPacket {
    /** method id 12289: logout */
    public static final int METHOD_ID = 12289;

    public SendLogoutPacket() {
        super(IMSMessageLevel.HIGH, 10, 0);
        this.bNeedFeedback = false;
    }

    @Override
    public byte[] getBody() {
        printPacketInfo();
        // getDefaultInstance gives the request message with every field unset.
        return genRequestStream(METHOD_ID, UserAccess.LogoutRequest.getDefaultInstance().toByteString(), null);
    }
}
