/*
 * Activity helpers for the chat-screen intent, hiding the keyboard and a reusable progress dialog.
 * Callers keep the dialog that showProgressDialog returns and pass it back on the next call.
 */
package com.nd.module_im.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    /** 聊天界面显示的 Fragment 类名 */
    public static final String EXTRA_CHAT_FRAGMENT = "chat_fragment_class";

    /** 打开与 contactId（会话 conversationId）的聊天；extras 为其它启动参数 */
    public static Intent getChatIntent(Context context, String contactId, String conversationId, Bundle extras,
                                       Class<? extends Fragment> chatFragment) {
        // The chat activity is named by string, so this intent is built without referencing that
        // class.
        Intent intent = new Intent().setClassName(context, "com.nd.module_im.im.activity.ChatActivity");
        if (extras != null) {
            // Caller extras go in first, so the contactId and conversationId written next override
            // any keys with the same names.
            intent.putExtras(extras);
        }
        intent.putExtra("contactId", contactId).putExtra("conversationId", conversationId);
        return chatFragment == null ? intent : intent.putExtra(EXTRA_CHAT_FRAGMENT, chatFragment.getName());
    }

    public static void hideSoftInput(Activity activity) {
        // A null activity, or one with no focused view, leaves the keyboard untouched.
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
            // Only a newly created dialog is made non-cancelable; a reused one keeps its own
            // setting.
            dialog.setCancelable(false);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // For a finishing activity the dialog is still updated and returned, just not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void DismissDialog(ProgressDialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
