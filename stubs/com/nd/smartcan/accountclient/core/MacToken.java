// Stand-in for the sign-in (UC) client SDK: the MAC token (access token and MAC key) of the signed-in user.
package com.nd.smartcan.accountclient.core;

public class MacToken {

    private final String mAccessToken;
    private final String mMacKey;

    public MacToken(String accessToken) {
        this(accessToken, "");
    }

    public MacToken(String accessToken, String macKey) {
        mAccessToken = accessToken;
        mMacKey = macKey;
    }

    /**
     * The token the sign-in issues to a user; the local IM server checks sign-ins against it.
     */
    public static MacToken issuedFor(long uid) {
        return new MacToken("local-token-" + uid, "local-mac-key-" + uid);
    }

    /**
     * The key that MACs of requests signed with this token are computed with.
     */
    public String getMacKey() {
        return mMacKey;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
