package com.nd.sdp.lib.trantor.codec;

/**
 * The fixed-length head of a frame: it tells how long the body after it is.
 */
public interface IPacketHeader {

	/**
	 * False for bytes that are no header of this protocol; the session then ends.
	 */
	public boolean isValid();

	public int getContentLength();

	public int getHeaderLength();
}
