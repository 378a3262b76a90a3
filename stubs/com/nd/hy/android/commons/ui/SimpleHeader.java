// Stand-in for the hy commons header bar com.nd.hy.android.commons.ui.SimpleHeader: a row with a
// left button, a centred title and a right button (TextViews, an icon shown beside the text); a
// bound side shows only when it has an icon or text.
package com.nd.hy.android.commons.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SimpleHeader extends RelativeLayout {

    private TextView mLeftView;
    private TextView mCenterView;
    private TextView mRightView;

    public SimpleHeader(Context context) {
        this(context, null);
    }

    public SimpleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setVisibility(GONE);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftView, left);

        mCenterView = new TextView(context);
        mCenterView.setGravity(Gravity.CENTER);
        mCenterView.setSingleLine(true);
        mCenterView.setTextSize(18);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCenterView, center);

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setVisibility(GONE);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightView, right);
    }

    public TextView getCenterView() {
        return mCenterView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public void setCenterText(int resId) {
        mCenterView.setText(resId);
    }

    public void setCenterText(CharSequence text) {
        mCenterView.setText(text);
    }

    public void bindLeftView(int iconRes, String text, View.OnClickListener listener) {
        bind(mLeftView, iconRes, text, listener);
    }

    public void bindRightView(int iconRes, String text, View.OnClickListener listener) {
        bind(mRightView, iconRes, text, listener);
    }

    private static void bind(TextView view, int iconRes, String text, View.OnClickListener listener) {
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setText(text);
        view.setOnClickListener(listener);
        view.setVisibility(iconRes != 0 || !TextUtils.isEmpty(text) ? VISIBLE : GONE);
    }
}
