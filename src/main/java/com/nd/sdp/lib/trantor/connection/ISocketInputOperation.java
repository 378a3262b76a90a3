package com.nd.sdp.lib.trantor.connection;

import com.nd.sdp.lib.trantor.codec.IPacketHeader;

/**
 * What the receive thread hands on: raw reads, whole frames and the end of the stream.
 */
public interface ISocketInputOperation {

	public void onRecvData(byte[] bytes, int nLen);

	/**
	 * @param bytesBody null for a frame without body
	 */
	public void onRecvComplete(IPacketHeader header, byte[] bytesBody);

	public void onRecvException();
}
