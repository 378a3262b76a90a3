package com.nd.sdp.lib.trantor.connection;

import com.nd.sdp.lib.trantor.codec.ISendPacket;

/**
 * Where the send thread takes its packets from and reports each write.
 */
public interface ISocketOutputOperation {

	/**
	 * Blocks until a packet is queued; InterruptedException ends the send thread.
	 */
	public ISendPacket getUnSendPacket() throws InterruptedException;

	public void onWriteComplete(ISendPacket packet);

	public void onWriteException(ISendPacket packet);
}
