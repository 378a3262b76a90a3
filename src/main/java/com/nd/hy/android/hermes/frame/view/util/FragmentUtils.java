/*
 * Sets a layout as the activity's content and appends a FrameLayout with a generated id as the
 * fragment container, so single-fragment activities can find it by CONTAINER_ID.
 */
package com.nd.hy.android.hermes.frame.view.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Fragment 容器工具
 */
public class FragmentUtils {

    /**
     * 生成的 Fragment 容器的 id
     */
    public static final int CONTAINER_ID = View.generateViewId();

    private FragmentUtils() {
    }

    /**
     * 以 layoutRes（标题栏布局，根为 ViewGroup）为界面，并在其根布局末尾生成 Fragment 容器，
     * 根为 LinearLayout 时容器占满剩余空间
     */
    public static void generateContainerForToolbarActivity(Activity activity, int layoutRes) {
        activity.setContentView(layoutRes);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of the content view is the root of the inflated layout; the cast fails
        // if that root is not a ViewGroup.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        if (root instanceof LinearLayout) {
            // A height of 0 with weight 1 lets the container take the space left after the root's
            // other children are measured.
            root.addView(container, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            root.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
