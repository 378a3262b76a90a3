package com.nd.sdp.im.transportlayer.auth;

import com.nd.sdp.im.transportlayer.codec.MsgData;

/**
 * Sign-in with the UC MAC token over an unencrypted connection. auth_data is the token's MAC
 * header: MAC id="token",nonce="nonce",mac="mac".
 */
public class UnEncryptAuthProvider extends BaseAuthProvider {

	@Override
	public MsgData decodeData(byte op, byte[] rawContent, int rawContentLength) {
		return genMsgDataOnUnEncryptBytes(op, rawContent, rawContentLength);
	}

	@Override
	protected String genLoginAuthData(String strAccessToken, String strMac, String strNonce) {
		return String.format("MAC id=\"%s\",nonce=\"%s\",mac=\"%s\"", strAccessToken, strNonce, strMac);
	}

	@Override
	protected String genLoginInfoData(String pDeviceName, String pAppVersion, String pNetworkType) {
		return genLoginInfo(pDeviceName, pAppVersion, pNetworkType, 0);
	}
}
