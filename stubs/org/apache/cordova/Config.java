// Stand-in for Apache Cordova's Config (reader of the app's Cordova config.xml). The app has no
// Cordova config: no plugins, an open whitelist, no preferences.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Config {

    private static final Whitelist WHITELIST = new Whitelist();
    private static final Whitelist EXTERNAL_WHITELIST = new Whitelist();
    private static final CordovaPreferences PREFERENCES = new CordovaPreferences();

    private Config() {
    }

    public static List<PluginEntry> getPluginEntries() {
        return new ArrayList<PluginEntry>();
    }

    public static Whitelist getWhitelist() {
        return WHITELIST;
    }

    public static Whitelist getExternalWhitelist() {
        return EXTERNAL_WHITELIST;
    }

    public static CordovaPreferences getPreferences() {
        return PREFERENCES;
    }
}
