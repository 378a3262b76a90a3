package com.nd.sdp.im.transportlayer.businessException;

/**
 * Sent to the IM SDK inside TransportException (key TRANSPORT_EXCEPTION).
 */
public class TSendMsgRetryException extends Exception {
	private static final long serialVersionUID = 1L;

	public TSendMsgRetryException(String msg) {
		super(msg);
	}
}
