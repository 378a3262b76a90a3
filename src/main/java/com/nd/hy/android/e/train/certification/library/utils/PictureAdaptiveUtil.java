/*
 * Resizes a view to the full screen width at a 16:9 ratio.
 */
package com.nd.hy.android.e.train.certification.library.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封面按屏幕宽度、16:9 调整大小
 */
public class PictureAdaptiveUtil {

    private final Activity mActivity;

    public PictureAdaptiveUtil(Activity activity) {
        mActivity = activity;
    }

    public void resizeView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The view must already have layout params, for example from being inflated into a parent,
        // or the assignment below throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dm.widthPixels;
        // Integer division drops the fraction: a width of 1080 gives 1080 * 9 / 16 = 607 pixels.
        params.height = dm.widthPixels * 9 / 16;
        view.setLayoutParams(params);
    }
}
