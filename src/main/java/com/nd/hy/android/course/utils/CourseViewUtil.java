/*
 * Shows a dialog fragment under a tag after removing any fragment that already holds that tag. The
 * builder creates the dialog only after the manager check passes.
 */
package com.nd.hy.android.course.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 视图工具
 */
public class CourseViewUtil {

    public interface IDialogBuilder {
        DialogFragment build();
    }

    /**
     * 显示对话框，先移除同 tag 的旧对话框
     */
    public static void safeShowDialogFragment(FragmentManager fm, IDialogBuilder builder, String tag) {
        if (fm == null || builder == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        DialogFragment dialog = builder.build();
        if (dialog != null) {
            // show commits the given transaction, so removing the old dialog and adding the new
            // one happen in one commit.
            dialog.show(ft, tag);
        }
    }
}
