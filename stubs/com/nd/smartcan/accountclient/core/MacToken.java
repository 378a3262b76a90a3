// Stand-in for the sign-in (UC) client SDK: the access token of the signed-in user.
package com.nd.smartcan.accountclient.core;

public class MacToken {

    private final String mAccessToken;

    public MacToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
