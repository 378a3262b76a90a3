package com.nd.module_im.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    public static void hideSoftInput(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 显示（或复用）进度对话框 */
    public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog dialog, String title, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void DismissDialog(ProgressDialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
