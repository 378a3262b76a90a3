/*
 * Puts a fragment into the activity's content area, replacing whatever the container holds. It
 * uses the module's own container when the layout has one.
 */
package com.nd.hy.android.course.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.course.R;

/**
 * Fragment 工具
 */
public class FragmentUtil {

    /**
     * 把 fragment 放进 activity 的内容区；已在管理器中的不重复添加
     */
    public static void addFragmentToContentView(FragmentActivity activity, Fragment fragment, String tag) {
        // A null fragment is ignored as well.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(activity), fragment, tag)
                .commit();
    }

    private static int getContainerId(FragmentActivity activity) {
        // Falls back to the window's content view when the layout has no ele_fragment_container.
        return activity.findViewById(R.id.ele_fragment_container) != null
                ? R.id.ele_fragment_container : android.R.id.content;
    }
}
