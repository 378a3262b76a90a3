package com.nd.sdp.im.transportlayer.innnerManager;

/**
 * 登录信息: who signs in and with which token.
 */
public interface ILoginInfoProvider {

    long getUserID();

    /**
     * True when the uid, token, MAC key and token times are all there.
     */
    boolean isAuthArgumentValid();

    /**
     * A new nonce and MAC for the next sign-in.
     */
    void calcAuthData();

    String getDeviceName();

    String getAppVersion();

    String getNetworkType();

    String getAccessToken();

    String getMac();

    String getNonce();

    void setEncryptTransport(boolean bEncrypt);
}
