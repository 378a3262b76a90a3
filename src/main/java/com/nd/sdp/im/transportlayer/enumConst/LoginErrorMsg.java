package com.nd.sdp.im.transportlayer.enumConst;

/**
 * err_msg texts of a refused sign-in: UC_* with status -32000 (token), the rest with -32604.
 */
public enum LoginErrorMsg {
	UC_AUTH_INVALID_TIMESTAMP("UC/AUTH_INVALID_TIMESTAMP"),
	UC_AUTH_TOKEN_EXPIRED("UC/AUTH_TOKEN_EXPIRED"),
	UC_AUTH_INVALID_TOKEN("UC/AUTH_INVALID_TOKEN"),
	UC_AUTH_UNAVAILABLE_TOKEN("UC/AUTH_UNAVAILABLE_TOKEN"),
	AUTHDATA_ERROR("IMCORE/AUTHDATA_ERROR"),
	ENCRYPT_UNSUPPORTED("IMCORE/ENCRYPT_UNSUPPORTED");

	private final String mDesc;

	LoginErrorMsg(String desc) {
		mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}
}
