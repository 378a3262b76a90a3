/*
 * Builds the login authentication request for the transport layer. genAuthRequestPacket checks the
 * user id and the login-info provider, asks the provider to recompute its auth data, then has the
 * subclass turn the provider's values into a login-info string and an auth string. Both strings
 * are wrapped, with the connection operator, in a SendAuthRequestPacket. Subclasses supply
 * decodeData and the two string builders, and can reuse genLoginInfo and
 * genMsgDataOnUnEncryptBytes as helpers.
 */
package com.nd.sdp.im.transportlayer.auth;

import android.text.TextUtils;

import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.SendAuthRequestPacket;
import com.nd.sdp.lib.trantor.codec.ISendPacket;

public abstract  class BaseAuthProvider implements IAuthProvider {

	@Override
	public abstract MsgData decodeData(byte op, byte[] rawContent, int rawContentLength);

	protected abstract String genLoginAuthData(String strAccessToken, String strMac, String strNonce);

	protected abstract String genLoginInfoData(String pDeviceName, String pAppVersion,
			String pNetworkType);

	/**
	 * Shared helper for genLoginInfoData: a null or empty device name, version or network type
	 * falls back to "android", "1.0" and the WIFI description, and the "encrypt" key is written
	 * only when nEncryptValue is nonzero. For example, ("", "", "", 0) yields
	 * {"device_name":"android","network_type":<WIFI desc>,"version":"1.0"} with no encrypt field.
	 */
	protected String genLoginInfo(String strDeviceName, String strVersion, String strNetworkType,
	                              int nEncryptValue) {
		if (TextUtils.isEmpty(strDeviceName)) {
			strDeviceName = "android";
		}
		if (TextUtils.isEmpty(strVersion)) {
			strVersion = "1.0";
		}
		if (TextUtils.isEmpty(strNetworkType)) {
			strNetworkType = IMNetwokType.WIFI.getDesc();
		}
		return nEncryptValue != 0 ? String
				.format("{\"device_name\":\"%s\",\"network_type\":\"%s\",\"version\":\"%s\",\"encrypt\":\"%s\"}",
						strDeviceName, strNetworkType, strVersion,nEncryptValue) :
				String.format("{\"device_name\":\"%s\",\"network_type\":\"%s\",\"version\":\"%s\"}", strDeviceName,
						strNetworkType, strVersion);
	}

	/**
	 * Wraps the raw bytes as they are, with no decoding, setting the op, the given length and the
	 * body.
	 */
	protected MsgData genMsgDataOnUnEncryptBytes(byte op, byte[] bytesRawContent, int nRawContentLength) {
		MsgData msgdata = new MsgData();
		msgdata.setOp(op);
		msgdata.setContentLength(nRawContentLength);
		msgdata.setBody(bytesRawContent);
		return msgdata;
	}

    @Override
    public ISendPacket genAuthRequestPacket(String pUid, ILoginInfoProvider pProvider) {
        ISendPacket packet = null;
        if (TextUtils.isEmpty(pUid) || pProvider == null) {
            throw new IllegalArgumentException("");
        }
        boolean bValidArgument = pProvider.isAuthArgumentValid();
        if (bValidArgument) {
            // Must run before the getters below so the access token, MAC and nonce read next come
            // from a fresh calculation.
            pProvider.calcAuthData();
            //生成LoginInfo
            String loginInfo = genLoginInfoData(pProvider.getDeviceName(), pProvider.getAppVersion(),
                    pProvider.getNetworkType());

            //生成LoginAuth
            String authData = genLoginAuthData(pProvider.getAccessToken(), pProvider.getMac(),
                        pProvider.getNonce());

            if (!TextUtils.isEmpty(loginInfo) && !TextUtils.isEmpty(authData)) {
                packet = genAuthRequestPacket("" + pUid, 3,
                        authData, loginInfo, getTransportOperator(),pProvider);
            }
        }
        return packet;
    }

    protected ISendPacket genAuthRequestPacket(String pUid, int pPlatformValue, String pAuthData,
                                               String pLoginInfo, ITransportOperator pOperator, ILoginInfoProvider pProvider) {
        return new SendAuthRequestPacket(pUid, pPlatformValue, pAuthData, pLoginInfo, pOperator,pProvider);
    }

    /**
     * Overridable hook; by default it takes the connection operator from the inner factory
     * singleton.
     */
    protected ITransportOperator getTransportOperator(){
        return TransportLayerInnerFactory.INSTANCE.getConnectionOperator();
    }
}
