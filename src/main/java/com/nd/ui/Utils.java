/*
 * Keeps two values in the "guide" preferences: whether the welcome guide was shown, and the app
 * version code saved with it. The guide only counts as shown when the flag is set and the saved
 * code equals the installed one, so an upgrade shows it again.
 */
package com.nd.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 引导页是否已显示的标记，以及显示时的版本号（升级后重新显示引导页）。
 */
public class Utils {

    private static final String PREF_NAME = "guide";
    private static final String KEY_HAS_SHOW_WELCOME = "has_show_welcome";
    private static final String KEY_VER_CODE = "ver_code";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前版本是否已显示过引导页
     */
    public static boolean hasShowWelcome(Context context) {
        SharedPreferences sp = getPreferences(context);
        // For example, flag true with saved code 12 and installed code 13 gives false. A flag
        // without a saved code reads -1, which differs from the 0 of a failed lookup.
        return sp.getBoolean(KEY_HAS_SHOW_WELCOME, false)
                && sp.getInt(KEY_VER_CODE, -1) == getVerCode(context);
    }

    public static void setHasShowWelcome(Context context, boolean hasShow) {
        // This flag and the saved version code are written by separate calls; hasShowWelcome needs
        // both.
        getPreferences(context).edit().putBoolean(KEY_HAS_SHOW_WELCOME, hasShow).apply();
    }

    public static void saveMyVerCode(Context context) {
        getPreferences(context).edit().putInt(KEY_VER_CODE, getVerCode(context)).apply();
    }

    private static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives 0, which is then compared and saved like a real code.
            return 0;
        }
    }
}
