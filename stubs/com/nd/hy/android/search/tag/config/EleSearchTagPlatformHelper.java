// Stand-in for the e-learning search-tag SDK: keeps the platform given at start and finds the tag
// server. The server address is a setting: the "search_tag_host" property of a component in
// assets/app_factory/config.json (a local stand-in server in this build).
package com.nd.hy.android.search.tag.config;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;

public final class EleSearchTagPlatformHelper {

    public static final String PROPERTY_HOST = "search_tag_host";

    private static volatile EleSearchTagPlatform sPlatform;

    private EleSearchTagPlatformHelper() {
    }

    public static void onInit(Context context, EleSearchTagPlatform platform) {
        sPlatform = platform;
    }

    /**
     * Nothing to prepare after start: tags are fetched when a view asks for them.
     */
    public static void afterInit() {
    }

    public static void onDestroy() {
        sPlatform = null;
    }

    /**
     * @return the tag server address ending in '/', or null when the SDK was not started or no
     * component sets one
     */
    public static String getHost() {
        if (sPlatform == null) {
            return null;
        }
        for (ComponentBase component : AppFactory.instance().getComponents()) {
            String host = component.getProperty(PROPERTY_HOST);
            if (host != null && !host.isEmpty()) {
                return host.endsWith("/") ? host : host + "/";
            }
        }
        return null;
    }
}
