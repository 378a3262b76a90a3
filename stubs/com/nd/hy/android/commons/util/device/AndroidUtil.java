// Stand-in for the hy commons helper com.nd.hy.android.commons.util.device.AndroidUtil: a device
// counts as a tablet when its screen size class is large or above.
package com.nd.hy.android.commons.util.device;

import android.content.Context;
import android.content.res.Configuration;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
