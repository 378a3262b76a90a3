// Stand-in for the common-res skin helper: with no skin package installed, drawables and colours
// come from the app's own resources.
package com.nd.sdp.android.common.res.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class CommonSkinUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
