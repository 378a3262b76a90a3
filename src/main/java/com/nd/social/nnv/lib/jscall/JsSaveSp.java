package com.nd.social.nnv.lib.jscall;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * Bridge "JsSaveSp": a page keeps small values on the device.
 */
public class JsSaveSp {

    private final SharedPreferences mSp;

    public JsSaveSp(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("nnv_js_sp", Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public void saveString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    @JavascriptInterface
    public String getString(String key) {
        return mSp.getString(key, "");
    }
}
