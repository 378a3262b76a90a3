package com.nd.sdp.im.transportlayer.enumConst;

/**
 * 网络类型, its description goes into the login info.
 */
public enum IMNetwokType {
	WIFI("wifi"),
	MOBILE("mobile"),
	OTHER("other");

	private final String mDesc;

	IMNetwokType(String desc) {
		mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}
}
