/*
 * Callbacks for packet send outcomes (finished, failed, timed out) and received data. It also
 * covers connection events: established, closed unexpectedly or normally, sign-in timeout or
 * error, and kick-off by the server.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * 数据包收发与连线事件
 */
public interface IPacketTransportObserver {

    void onPacketSendFinish(SDPBaseSendPacket packet);

    void onPacketSendFailed(SDPBaseSendPacket packet);

    void onPacketSendOverTime(SDPBaseSendPacket packet);

    void onPacketReceived(MsgData msg);

    void onTransportClosedUnexpectly();

    void onTransportEstablished();

    void onTransportNormalShutdown();

    void onLoginOvertime();

    void onLoginException();

    void onKickOffByServer();
}
