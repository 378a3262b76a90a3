// Stand-in for the hy commons helper com.nd.hy.android.commons.view.util.DialogUtils: shows a
// dialog fragment under a tag unless one with that tag is already shown, allowing state loss.
package com.nd.hy.android.commons.view.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class DialogUtils {

    public interface IDialogBuilder<T extends DialogFragment> {
        T build();
    }

    private DialogUtils() {
    }

    public static <T extends DialogFragment> void safeShowDialogFragment(FragmentManager fm,
            IDialogBuilder<T> builder, String tag) {
        if (fm == null || fm.findFragmentByTag(tag) != null) {
            return;
        }
        T dialog = builder.build();
        if (dialog == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();
    }
}
