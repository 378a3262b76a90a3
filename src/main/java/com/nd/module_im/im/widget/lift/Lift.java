/*
 * Drops small colored dots from above a RelativeLayout down to its bottom. fallLift adds one oval
 * view per petal at a random left offset and gives each its own random duration and start delay.
 * Each dot is removed once its fall ends. mPetals tracks the dots still on screen so destroy can
 * stop and remove them together.
 */
package com.nd.module_im.im.widget.lift;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 花瓣飘落：一片片小圆点从上方落到底部后消失
 */
public class Lift {

    private final Activity mActivity;
    private final RelativeLayout mContainer;
    private final List<View> mPetals = new ArrayList<>();
    private final Random mRandom = new Random();

    public Lift(Activity activity, RelativeLayout container) {
        mActivity = activity;
        mContainer = container;
    }

    public void fallLift(PetalInfo info) {
        // Dot diameter is 12 dp in pixels, e.g. 36 px at density 3.
        int size = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        // Subtracting the size keeps a dot inside the right edge; the floor of 1 keeps
        // Random.nextInt's bound positive, e.g. for a container not yet laid out with width 0.
        int width = Math.max(mContainer.getWidth() - size, 1);
        int height = Math.max(mContainer.getHeight(), size);
        for (int i = 0; i < info.getCount(); i++) {
            final View petal = new View(mActivity);
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(info.getColor());
            petal.setBackground(drawable);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.leftMargin = mRandom.nextInt(width);
            mContainer.addView(petal, params);
            mPetals.add(petal);
            // Starts one diameter above the top so the dot enters from outside, and moves down one
            // container height.
            TranslateAnimation fall = new TranslateAnimation(0, 0, -size, height);
            // Each dot falls for 2000 to 3999 ms after a 0 to 999 ms delay, so the dots arrive
            // spread out.
            fall.setDuration(2000 + mRandom.nextInt(2000));
            fall.setStartOffset(mRandom.nextInt(1000));
            fall.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted so the view is removed after the animation callback returns, not
                    // while the container is still drawing it.
                    petal.post(new Runnable() {
                        @Override
                        public void run() {
                            mContainer.removeView(petal);
                            mPetals.remove(petal);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            petal.startAnimation(fall);
        }
    }

    public void destroy() {
        for (View petal : mPetals) {
            petal.clearAnimation();
            mContainer.removeView(petal);
        }
        mPetals.clear();
    }
}
