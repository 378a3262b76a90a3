/*
 * Shows short toasts from a string resource or plain text. As with any Toast, calls must come from
 * a thread with a Looper, normally the main thread.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    public static void display(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
