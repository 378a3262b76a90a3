package com.nd.sdp.lib.trantor.codec;

import com.nd.sdp.lib.trantor.connection.ISocketSession;

/**
 * The protocol a session speaks: it cuts headers, builds packets from frames, makes the heartbeat
 * packets and takes the packets that are not heartbeats.
 */
public interface IPacketProcessor {

	public IRecvPacket generatePacketFromRawData(IPacketHeader header, byte[] bytesBody);

	public IPacketHeader generatePacketHeader(byte[] bytesHeader, int nLen);

	public ISendPacket generateHeartbeatRequestPacket();

	public ISendPacket generatrHeartbeatAckPacket();

	public void onNewPacketReceived(ISocketSession session, IRecvPacket packet);
}
