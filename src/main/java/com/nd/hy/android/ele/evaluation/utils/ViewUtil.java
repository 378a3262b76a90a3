/*
 * Adds a dialog fragment under a tag unless the manager already holds a fragment with that tag;
 * the builder runs only in that case. A null manager or a null dialog does nothing. Committing
 * with state loss allowed avoids the exception that a plain commit throws after state is saved.
 */
package com.nd.hy.android.ele.evaluation.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 安全地显示对话框：同一 tag 已显示时不再显示
 */
public class ViewUtil {

    public interface IDialogBuilder<T extends DialogFragment> {
        T build();
    }

    public static <T extends DialogFragment> void safeShowDialogFragment(FragmentManager fm, IDialogBuilder<T> builder, String tag) {
        if (fm == null || fm.findFragmentByTag(tag) != null) {
            return;
        }
        T dialog = builder.build();
        if (dialog != null) {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }
}
