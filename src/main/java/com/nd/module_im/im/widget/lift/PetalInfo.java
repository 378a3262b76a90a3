/*
 * Immutable pair holding one fall effect's dot color as an ARGB int and the number of dots to
 * drop.
 */
package com.nd.module_im.im.widget.lift;

/**
 * 一种飘落效果：颜色与片数
 */
public class PetalInfo {
    private final int mColor;
    private final int mCount;

    public PetalInfo(int color, int count) {
        mColor = color;
        mCount = count;
    }

    public int getColor() {
        return mColor;
    }

    public int getCount() {
        return mCount;
    }
}
