package com.nd.sdp.im.transportlayer.packet.receive;

import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * Handles one kind of server push (operation 1), chosen by its method id.
 */
public interface IServerDispatchPacketHandler {

    void onReceived(MsgData msg);
}
