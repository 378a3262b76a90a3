/*
 * Send packet that carries one message. Both constructors reject a null message, and the second
 * passes level, timeout and retry limit up to the base packet.
 */
package com.nd.sdp.im.transportlayer.packet.send;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * SDP Message Send Packet
 *
 */
public class SDPMessageSendPacket  extends SDPBaseSendPacket
{
    protected IMessage msg = null;

    public SDPMessageSendPacket(IMessage msg){
        super();
        if(msg == null)
            throw new IllegalArgumentException("Message can not be null");
        this.msg = msg;
    }

    public SDPMessageSendPacket(IMessage msg, IMSMessageLevel eLevel, int nOverTimeSpan, int nMaxRetryTimes){
        super(eLevel, nOverTimeSpan, nMaxRetryTimes);

        if(msg == null)
            throw new IllegalArgumentException("Message can not be null");
        this.msg = msg;
    }

    public IMessage getMessage(){
        return this.msg;
    }

    /**
     * The message as the carrier that notifications hand back.
     */
    protected BaseSdpMessage getCarrierMessage(){
        // A message that already is a BaseSdpMessage is handed back as the same object, while any
        // other IMessage is wrapped in a new BaseSdpMessage built from it.
        return this.msg instanceof BaseSdpMessage ? (BaseSdpMessage) this.msg : new BaseSdpMessage(this.msg);
    }
}
