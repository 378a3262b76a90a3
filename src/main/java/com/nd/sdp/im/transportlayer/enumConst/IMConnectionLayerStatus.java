package com.nd.sdp.im.transportlayer.enumConst;

/**
 * 连线状态, its value travels as STATUS of ConnectionStatusChange.
 */
public enum IMConnectionLayerStatus {
	Disconnected(0),
	Connecting(1),
	Connected(2);

	private final int mValue;

	IMConnectionLayerStatus(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
