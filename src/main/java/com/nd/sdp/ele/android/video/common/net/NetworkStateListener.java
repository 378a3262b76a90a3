/*
 * Enum singleton that answers whether a connected network is active, using the application context
 * stored by init.
 */
package com.nd.sdp.ele.android.video.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public enum NetworkStateListener {
    INSTANCE;

    private Context mContext;

    public void init(Context context) {
        // Keeps the application context, not the one given, so an Activity passed in is not held
        // by the singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * 未初始化时视为可用
     */
    public boolean isNetworkEnable() {
        if (mContext == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
