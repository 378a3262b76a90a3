/*
 * Delegates isNetworkAvailable to NetworkUtils without adding any logic of its own.
 */
package nd.sdp.android.im.core.utils;

import android.content.Context;

/**
 * 网络状态（NetworkUtils 的另一个名字，IM 界面用这个名字）
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
