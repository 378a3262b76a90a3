package com.nd.sdp.lib.trantor.connection;

import com.nd.sdp.lib.trantor.codec.ISendPacket;

import java.net.InetSocketAddress;

/**
 * One socket connection to the server.
 */
public interface ISocketSession {

	/**
	 * Unique and never 0.
	 */
	public long getID();

	/**
	 * Closes the connection; the observer is not told of a close asked for here.
	 */
	public void close();

	/**
	 * Queues the packet for the send thread; false once the session is closed.
	 */
	public boolean sendPacket(ISendPacket packet);

	/**
	 * False when the address cannot be reached in the connect timeout.
	 */
	public boolean connectToServer(InetSocketAddress address) throws Exception;

	public String getSessionInfo();
}
