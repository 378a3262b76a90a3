/*
 * Shows a short toast from a string resource using the application context, so no Activity is
 * needed.
 */
package com.nd.ele.android.measure.problem.utils;

import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

public class ToastUtil {

    public static void toast(int resId) {
        Toast.makeText(AppContextUtil.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
