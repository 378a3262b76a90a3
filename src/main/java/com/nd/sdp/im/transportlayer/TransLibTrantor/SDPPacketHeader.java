/*
 * Reads the header of a received frame, taking the operation from byte 1 and a big-endian body
 * length from bytes 4 to 7, and flags whether the frame is acceptable.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.lib.trantor.codec.ExpandableByteBuffer;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;

/**
 * The 8-byte frame header written by AssemblyCmdUtil.
 */
public class SDPPacketHeader implements IPacketHeader {
	private boolean bValid = false;
	private int nOperation = 0;
	private int nContentLength = 0;

	public SDPPacketHeader(byte[] bytesHeader, int nLen) {
		// Input that is null, not exactly HEADER_LENGTH long, or shorter than nLen leaves the
		// header invalid, with zero operation and zero length.
		if (bytesHeader == null || nLen != AssemblyCmdUtil.HEADER_LENGTH || bytesHeader.length < nLen) {
			return;
		}
		nOperation = bytesHeader[1];
		// Masking each byte with 0xff stops sign extension; for example, the bytes 00 00 01 00
		// give 256.
		nContentLength = ((bytesHeader[4] & 0xff) << 24) | ((bytesHeader[5] & 0xff) << 16)
				| ((bytesHeader[6] & 0xff) << 8) | (bytesHeader[7] & 0xff);
		// The body must fit the receive buffer, and heartbeats have none.
		bValid = bytesHeader[0] == AssemblyCmdUtil.VERSION && nOperation >= 1 && nOperation <= 4
				&& nContentLength >= 0 && nContentLength <= ExpandableByteBuffer.DEFAULT_MAX_SIZE - nLen
				&& (nOperation <= 2 || nContentLength == 0);
	}

	@Override
	public boolean isValid() {
		return bValid;
	}

	@Override
	public int getContentLength() {
		return nContentLength;
	}

	@Override
	public int getHeaderLength() {
		return AssemblyCmdUtil.HEADER_LENGTH;
	}

	public int getOperation() {
		return nOperation;
	}
}
