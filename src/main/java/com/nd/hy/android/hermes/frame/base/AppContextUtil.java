/*
 * Static holder of the application context, which the string lookups use, plus a ready flag. init
 * must run before getContext or getString; until then getString throws NullPointerException. The
 * ready flag is volatile and starts false.
 */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

/**
 * 应用上下文工具：保存 Application Context，取字符串资源，记录应用是否初始化完成
 */
public class AppContextUtil {

    private static Context sContext;
    private static volatile boolean sIsReady;

    private AppContextUtil() {
    }

    public static void init(Context context) {
        // Storing the application context rather than the caller's keeps this static field from
        // holding an Activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return sContext.getString(resId, formatArgs);
    }

    public static void setIsReady(boolean isReady) {
        sIsReady = isReady;
    }

    public static boolean isReady() {
        return sIsReady;
    }
}
