// Stand-in for FlycoRoundView's com.flyco.roundview.RoundViewDelegate: paints the view's background as
// a fully rounded shape of one colour.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {

    /** Grey until a colour is set, so that an uncoloured view is told apart. */
    private static final int DEFAULT_COLOR = 0xFF9E9E9E;

    private final View mView;
    private final GradientDrawable mBackground = new GradientDrawable();

    RoundViewDelegate(View view) {
        mView = view;
        mBackground.setCornerRadius(1000f);
        mBackground.setColor(DEFAULT_COLOR);
        mView.setBackgroundDrawable(mBackground);
    }

    /**
     * The colour value (ARGB) of the round background.
     */
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        mView.invalidate();
    }
}
