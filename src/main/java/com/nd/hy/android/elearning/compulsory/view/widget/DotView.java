/*
 * Builds a row of dot images in code for a fixed count, centred, each with 3 dp margins on both
 * sides. setImageViewSelected repaints every dot. Exactly one dot shows the focused image when the
 * index is in range, and none does when it is out of range.
 */
package com.nd.hy.android.elearning.compulsory.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播指示器：一行 count 个圆点，选中的一个用 focusedRes，其余用 normalRes
 */
public class DotView extends LinearLayout {

    private final ImageView[] mDots;
    private final int mNormalRes;
    private final int mFocusedRes;

    public DotView(Context context, int count, int normalRes, int focusedRes) {
        super(context);
        mNormalRes = normalRes;
        mFocusedRes = focusedRes;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 3 dp converted to pixels for this screen, for example 6 px at density 2.0, which puts 6
        // dp between neighbouring dots.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        mDots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(normalRes);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
            mDots[i] = dot;
        }
    }

    public void setImageViewSelected(int index) {
        for (int i = 0; i < mDots.length; i++) {
            // Repainting every dot on each call means the previous selection needs no tracking.
            mDots[i].setImageResource(i == index ? mFocusedRes : mNormalRes);
        }
    }
}
