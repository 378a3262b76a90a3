/*
 * Contract for opening a session's connection to a server address and port, with a timeout.
 */
package com.nd.sdp.lib.trantor.connection;

public interface ITrantorSessionConnector {
	public boolean connectToServer(ISocketSession session, String strServerIP, int nPort, int nTimeoutSec) throws Exception;
}
