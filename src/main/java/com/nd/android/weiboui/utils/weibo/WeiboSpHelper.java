/*
 * Reads, writes and removes string settings in the private "weibo_sp" preferences file, keeping
 * per-user entries apart by suffixing the key with the current uid.
 */
package com.nd.android.weiboui.utils.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.weibo.GlobalSetting;

/**
 * 微博设置项；byUser 为 true 时按当前用户分开保存
 */
public class WeiboSpHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weibo_sp", Context.MODE_PRIVATE);
    }

    private static String key(String key, boolean byUser) {
        // For key "theme" and uid 42, byUser gives "theme_42"; otherwise "theme" is shared by all
        // users.
        return byUser ? key + "_" + GlobalSetting.getUid() : key;
    }

    public static String getStringPreference(Context context, String key, boolean byUser) {
        // Returns null when nothing is stored under the key.
        return prefs(context).getString(key(key, byUser), null);
    }

    public static void saveStringPreference(Context context, String key, boolean byUser, String value) {
        prefs(context).edit().putString(key(key, byUser), value).apply();
    }

    public static void removePreference(Context context, String key, boolean byUser) {
        prefs(context).edit().remove(key(key, byUser)).apply();
    }
}
