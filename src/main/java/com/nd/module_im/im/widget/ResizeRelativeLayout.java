/*
 * A RelativeLayout that passes each change of its size to one optional listener. The first sizing
 * is skipped, so the listener sees only later changes such as the soft keyboard opening or
 * closing.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天界面的根布局：软键盘弹出或收起（高度变化）时告诉监听者
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnResizeListener {
        void onResize(int width, int height, int oldWidth, int oldHeight);
    }

    private OnResizeListener mOnResizeListener;

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mOnResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change arrives with old height 0, and it is skipped so the initial layout
        // is not reported as a resize.
        if (mOnResizeListener != null && oldh != 0) {
            mOnResizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
