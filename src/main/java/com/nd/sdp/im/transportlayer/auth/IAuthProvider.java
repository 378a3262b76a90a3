package com.nd.sdp.im.transportlayer.auth;

import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.lib.trantor.codec.ISendPacket;

/**
 * 鉴权与包体编码: builds the sign-in request and decodes received bodies.
 */
public interface IAuthProvider {

	MsgData decodeData(byte op, byte[] rawContent, int rawContentLength);

	/**
	 * Null when the provider's sign-in data is incomplete.
	 */
	ISendPacket genAuthRequestPacket(String pUid, ILoginInfoProvider pProvider);
}
