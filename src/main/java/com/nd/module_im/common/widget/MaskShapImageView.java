/*
 * An image view that can clip its drawing to a rounded rectangle and can darken the image with a
 * translucent overlay. Each setter stores its flag and invalidates the view, so onDraw runs again
 * with the new state.
 */
package com.nd.module_im.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天图片：可裁成气泡的圆角形状，可蒙上一层灰（如上传中）
 */
public class MaskShapImageView extends ImageView {

    private boolean mShowMask;
    private boolean mShowShap = true;
    /**
     * The path and rect are reused across draws so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public MaskShapImageView(Context context) {
        super(context);
    }

    public MaskShapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMask(boolean showMask) {
        mShowMask = showMask;
        invalidate();
    }

    public void setShowShap(boolean showShap) {
        mShowShap = showShap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowShap) {
            // This is 8 dp in pixels, for example 24 px at density 3.
            float radius = 8 * getResources().getDisplayMetrics().density;
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw confines the image to the rounded shape, and the clip
            // also bounds the overlay drawn afterwards.
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
        if (mShowMask) {
            canvas.drawColor(0x66000000);
        }
    }
}
