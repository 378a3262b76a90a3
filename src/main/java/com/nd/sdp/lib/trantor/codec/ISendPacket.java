package com.nd.sdp.lib.trantor.codec;

/**
 * A frame to send. A null body is not written.
 */
public interface ISendPacket {

	public byte[] getBody();
}
