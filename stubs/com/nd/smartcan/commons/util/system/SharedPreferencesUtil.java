// Stand-in for the smartcan commons preferences helper: strings kept in the app's shared
// preferences, so that they outlast a restart.
package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "smartcan_shared_preferences";

    private final SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return the value, or "" when none is kept */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
