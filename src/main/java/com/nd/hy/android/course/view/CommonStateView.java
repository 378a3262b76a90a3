/*
 * Overlay that switches between loading, empty and failed states by changing its spinner and text,
 * and hides itself entirely when content shows. Its children are inflated into it once, in the
 * two-argument constructor, which the one-argument constructor also goes through.
 */
package com.nd.hy.android.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.course.R;

/**
 * 列表上层的状态视图：加载中、空、加载失败；显示内容时隐藏自己
 */
public class CommonStateView extends FrameLayout {

    private ProgressBar mPbLoading;
    private TextView mTvState;

    public CommonStateView(Context context) {
        this(context, null);
    }

    public CommonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this frame and can be
        // found just below.
        LayoutInflater.from(context).inflate(R.layout.course_include_common_state, this, true);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_common_state);
        mTvState = (TextView) findViewById(R.id.tv_common_state);
    }

    public void showLoading() {
        // Each state method makes the view visible again, since showContent may have hidden it.
        setVisibility(VISIBLE);
        mPbLoading.setVisibility(VISIBLE);
        mTvState.setText(R.string.course_list_loading);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        mPbLoading.setVisibility(GONE);
        mTvState.setText(R.string.course_state_empty);
    }

    public void showLoadFail() {
        setVisibility(VISIBLE);
        mPbLoading.setVisibility(GONE);
        mTvState.setText(R.string.course_state_load_fail);
    }

    public void showContent() {
        setVisibility(GONE);
    }
}
