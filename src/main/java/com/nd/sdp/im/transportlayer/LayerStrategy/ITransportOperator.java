/*
 * Declares what a transport layer offers: sending one logical packet to the server, taking login
 * results and server kick-off notices, and reporting whether shutdown was intended and the current
 * session ID.
 */
package com.nd.sdp.im.transportlayer.LayerStrategy;

import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

public interface ITransportOperator {

    /**
     * 向服务器发送一个逻辑数据包
     *
     * @param sendPacket 发送包
     * @return 是否发送成功
     */
    public boolean sendPacket(SDPBaseSendPacket sendPacket);

    /**
     * 通知一些登录结果
     */
    public void onLoginSuccess();

    public void onLoginFailed();

    public void onLoginException();

    public void onLoginOvertime();

    public void onKickOffByServer();

    public boolean isNormalShutdown();

    public long getSessionID();
}
