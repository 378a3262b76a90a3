// Stand-in for the hy commons helper com.nd.hy.android.commons.util.net.NetStateManager: onNet2()
// tells whether the app's context has a connected network.
package com.nd.hy.android.commons.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.frame.util.AppContextUtils;

public final class NetStateManager {

    private NetStateManager() {
    }

    public static boolean onNet2() {
        ConnectivityManager cm = (ConnectivityManager) AppContextUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
