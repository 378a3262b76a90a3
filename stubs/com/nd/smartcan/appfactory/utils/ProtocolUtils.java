// Stand-in for the AppFactory host framework: where the app config's files (images) live in assets.
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;

public final class ProtocolUtils {

    private ProtocolUtils() {
    }

    /**
     * @return the name of the current config ("env" in app_factory/config.json)
     */
    public static String getLocalConfig() {
        return AppFactory.instance().getConfigManager().getLocalConfig();
    }

    /**
     * @return the assets folder of the given config, e.g. "app_factory/local"
     */
    public static String getConfigPrePath(Context context, String env) {
        return AppFactory.CONFIG_FOLDER + "/" + env;
    }

    /**
     * @return the assets path of a file of the current config
     */
    public static String getRealImagePath(Context context, String relativePath) {
        return getConfigPrePath(context, getLocalConfig()) + "/" + relativePath;
    }
}
