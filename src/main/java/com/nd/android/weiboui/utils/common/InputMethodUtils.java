/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager.
 */
package com.nd.android.weiboui.utils.common;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(Activity activity, View view) {
        // A null view is ignored, since its window token is needed to hide the keyboard.
        if (view != null) {
            imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInputMethod(Activity activity, EditText editText) {
        if (editText != null) {
            // Focus comes first because the input method shows for the focused view.
            editText.requestFocus();
            imm(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void collapseSoftInputMethod(Activity activity, IBinder token) {
        // Takes a window token directly and, unlike hideSoftInput, does no null check.
        imm(activity).hideSoftInputFromWindow(token, 0);
    }
}
