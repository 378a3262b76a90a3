// Stand-in for the smartcan frame helper com.nd.smartcan.frame.util.AppContextUtils: the
// application context, taken from the AppFactory host.
package com.nd.smartcan.frame.util;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;

public final class AppContextUtils {

    private AppContextUtils() {
    }

    public static Context getContext() {
        return AppFactory.instance().getApplicationContext();
    }
}
