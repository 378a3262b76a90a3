// Stand-in for the build-generated holder of the app's built-in (encrypted) project key: this build
// carries no built-in key, so the project key is looked up from the user's organization.
package com.nd.hy.android.configs;

public final class ElearningConfigs {

    private ElearningConfigs() {
    }

    /**
     * @return the built-in encrypted key; empty in this build
     */
    public static String getAppKey() {
        return "";
    }
}
