package com.nd.sdp.im.transportlayer.codec;

/**
 * 组装发送帧: an 8-byte header (byte 0 version 1, byte 1 operation, byte 2 flags with bit 0 for an
 * encrypted body, byte 3 reserved, bytes 4-7 the body length, big-endian) and the body.
 */
public class AssemblyCmdUtil {
	public static final int HEADER_LENGTH = 8;
	public static final byte VERSION = 1;

	private byte[] mBuf = null;

	/**
	 * A frame of the header alone (heartbeats).
	 */
	public void packHeardDate(int nOp) {
		mBuf = new byte[HEADER_LENGTH];
		writeHeader(nOp, 0, 0);
	}

	public void packMsgUnEncrypt(int nOp, byte[] bytesBody) {
		int nLen = bytesBody == null ? 0 : bytesBody.length;
		mBuf = new byte[HEADER_LENGTH + nLen];
		writeHeader(nOp, 0, nLen);
		if (nLen > 0) {
			System.arraycopy(bytesBody, 0, mBuf, HEADER_LENGTH, nLen);
		}
	}

	private void writeHeader(int nOp, int nFlags, int nLen) {
		mBuf[0] = VERSION;
		mBuf[1] = (byte) nOp;
		mBuf[2] = (byte) nFlags;
		mBuf[3] = 0;
		mBuf[4] = (byte) (nLen >>> 24);
		mBuf[5] = (byte) (nLen >>> 16);
		mBuf[6] = (byte) (nLen >>> 8);
		mBuf[7] = (byte) nLen;
	}

	public byte[] getBuf() {
		return mBuf;
	}
}
