/*
 * Classifies the active network as WIFI, MOBILE or OTHER.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.sdp.im.transportlayer.enumConst.IMNetwokType;

/**
 * 网络状态
 */
public class TransportNetWorkUtils {

	/**
	 * The type of the connected network, or null when there is none.
	 */
	public static IMNetwokType getCurrentNetworkType(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network that is not connected each give
		// null, as a null context does.
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return IMNetwokType.WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return IMNetwokType.MOBILE;
		}
		// Any other connected type, such as ethernet, is OTHER.
		return IMNetwokType.OTHER;
	}
}
