/*
 * Serves the login fields from CoreSharePrefUtils. It keeps a UserAuthInfo built on demand for the
 * MAC and nonce. Callers must run calcAuthData before getMac and getNonce, and the shared lock
 * keeps those reads consistent with a rebuild.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import android.content.Context;

import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportNetWorkUtils;
import com.nd.sdp.im.transportlayer.auth.UserAuthInfo;
import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;

/**
 * The sign-in data saved from the StartIM request, with the MAC worked out by UserAuthInfo.
 */
public class DefaultLoginInfoProvider implements ILoginInfoProvider {
    private final Context mContext;
    private final CoreSharePrefUtils mPrefs;
    /**
     * Null until calcAuthData runs; until then getMac and getNonce both return an empty string.
     */
    private UserAuthInfo mAuthInfo = null;

    public DefaultLoginInfoProvider(Context context, CoreSharePrefUtils prefs) {
        // Both are required because every getter reads through the prefs, and getNetworkType also
        // needs the context.
        if (context == null || prefs == null) {
            throw new IllegalArgumentException("Context or Prefs can not be null");
        }
        mContext = context;
        mPrefs = prefs;
    }

    @Override
    public long getUserID() {
        return mPrefs.getUid();
    }

    @Override
    public boolean isAuthArgumentValid() {
        // All five checks must pass. For example, a token time left at 0 by StartIMProcessor's
        // default makes this false even when the uid and token are present.
        return mPrefs.getUid() > 0 && !mPrefs.getAccessToken().isEmpty() && !mPrefs.getMacKey().isEmpty()
                && mPrefs.getTokenCurrentTime() > 0 && mPrefs.getTokenLoginTime() > 0;
    }

    @Override
    public synchronized void calcAuthData() {
        // Rebuilds from the current prefs on each call, so values saved afterwards take effect
        // only after another call. The lock it shares with getMac and getNonce means those never
        // see a half-replaced object.
        mAuthInfo = new UserAuthInfo(mPrefs.getUid(), mPrefs.isEncrypt(), mPrefs.getAccessToken(),
                mPrefs.getTokenLoginTime(), mPrefs.getTokenCurrentTime(), mPrefs.getMacKey());
    }

    @Override
    public String getDeviceName() {
        return mPrefs.getDeviceName();
    }

    @Override
    public String getAppVersion() {
        return mPrefs.getAppVersion();
    }

    /**
     * The network given at start, else the one now in use.
     */
    @Override
    public String getNetworkType() {
        // A non-empty saved value wins. When it is empty, the current network is used, e.g. WIFI
        // gives "wifi". If no network type is found, the result is an empty string.
        String strType = mPrefs.getNetworkType();
        if (strType.isEmpty()) {
            IMNetwokType type = TransportNetWorkUtils.getCurrentNetworkType(mContext);
            strType = type == null ? "" : type.getDesc();
        }
        return strType;
    }

    @Override
    public String getAccessToken() {
        return mPrefs.getAccessToken();
    }

    @Override
    public synchronized String getMac() {
        // Empty string before the first calcAuthData, not null.
        return mAuthInfo == null ? "" : mAuthInfo.getMac();
    }

    @Override
    public synchronized String getNonce() {
        return mAuthInfo == null ? "" : mAuthInfo.getNonce();
    }

    @Override
    public void setEncryptTransport(boolean bEncrypt) {
        // Writes through to the prefs; the next calcAuthData picks up the flag through isEncrypt.
        mPrefs.setEncrypt(bEncrypt);
    }
}
