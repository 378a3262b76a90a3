package com.nd.social.nnv.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the web pages' components kept on the device (e.g. the column count of the news
 * category menu, written by the news component from its config).
 */
public class PropertySp {

    private static PropertySp sInstance;
    private final SharedPreferences mSp;

    private PropertySp(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("nnv_property", Context.MODE_PRIVATE);
    }

    public static synchronized PropertySp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PropertySp(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
