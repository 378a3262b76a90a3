/*
 * Frame-layout overlay that centres one indeterminate progress spinner; the spinner is added in
 * the constructor, and startLoading makes it visible again if it was hidden.
 */
package com.nd.hy.android.e.train.certification.library.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中遮罩
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar mProgressBar;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // Wrap-content size with CENTER gravity keeps the spinner at its natural size in the
        // middle of the overlay.
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        mProgressBar.setVisibility(VISIBLE);
    }
}
