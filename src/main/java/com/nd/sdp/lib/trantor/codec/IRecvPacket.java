package com.nd.sdp.lib.trantor.codec;

/**
 * A received frame. Its operation tells heartbeats (3 request, 4 ack) from the rest.
 */
public interface IRecvPacket {

	public static final int OP_HEARTBEAT_REQUEST = 3;
	public static final int OP_HEARTBEAT_ACK = 4;

	public int getOp();
}
