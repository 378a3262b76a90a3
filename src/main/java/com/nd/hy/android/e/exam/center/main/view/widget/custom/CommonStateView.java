/*
 * Status overlay for a list. It is hidden for content and shows centred text for a load failure or
 * for no network. It starts GONE, and each show method sets the text before making it visible.
 */
package com.nd.hy.android.e.exam.center.main.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.e.exam.center.main.R;

/**
 * 列表上方的状态层: 内容(隐藏)、加载失败、网络未连接
 */
public class CommonStateView extends FrameLayout {

    private final TextView mTvState;

    public CommonStateView(Context context) {
        this(context, null);
    }

    public CommonStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvState = new TextView(context);
        mTvState.setGravity(Gravity.CENTER);
        addView(mTvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden from the start, so the list shows until a failure is reported.
        setVisibility(GONE);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoadFail() {
        mTvState.setText(R.string.hyeec_tag_data_loading_failed);
        setVisibility(VISIBLE);
    }

    public void showNetWorkConnectFailed() {
        mTvState.setText(R.string.hyeec_network_exception);
        setVisibility(VISIBLE);
    }
}
