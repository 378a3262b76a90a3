package com.nd.sdp.lib.trantor.connection;

import com.nd.sdp.lib.trantor.codec.ISendPacket;

/**
 * Callbacks a session raises for heartbeat events, per-packet send results and closing. Each one
 * receives the session that raised it.
 */
public interface ISessionEventObserver {

	/**
	 * 描述: 发生心跳超时</br>
	 * @param session
	 */
	public void onHeartBeatTimeOut(ISocketSession session);
	
	/**
	 * 描述: 发生心跳请求</br>
	 * @param session
	 */
	public void onHeartBeatRequest(ISocketSession session);
	
	/**
	 * 描述: 收到心跳响应</br>
	 * @param session
	 */
	public void onHeartBeatResponsed(ISocketSession session);
	
	/**
	 * 描述: 数据包发送成功</br>
	 * @param session
	 * @param packet
	 */
	public void onSendPacketSuccess(ISocketSession session, ISendPacket packet);
	
	/**
	 * 描述: 数据包发送失败</br>
	 * @param session
	 * @param packet
	 */
	public void onSendPacketFailed(ISocketSession session, ISendPacket packet);	
	
	/**
	 * 描述: 会话关闭回调</br>
	 * @param session
	 */
	public void onSessionClosed(ISocketSession session);
}
