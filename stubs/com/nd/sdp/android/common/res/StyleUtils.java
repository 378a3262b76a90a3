// Stand-in for the common-res theme helper: an inflater themed with a style, and the Activity behind
// a themed context.
package com.nd.sdp.android.common.res;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

public class StyleUtils {

    public static LayoutInflater getThemeInflater(Context context, int style) {
        return LayoutInflater.from(new ContextThemeWrapper(context, style));
    }

    public static Activity contextThemeWrapperToActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
