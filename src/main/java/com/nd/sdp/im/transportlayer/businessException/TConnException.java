package com.nd.sdp.im.transportlayer.businessException;

/**
 * The server cannot be reached. Sent to the IM SDK inside TransportException (key
 * TRANSPORT_EXCEPTION).
 */
public class TConnException extends Exception {
	private static final long serialVersionUID = 1L;

	public TConnException(String msg) {
		super(msg);
	}
}
