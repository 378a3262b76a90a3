/*
 * A single tab label that switches its text between a default and a selected colour and, while
 * selected, draws a line along its bottom edge. initView supplies the line drawable and both
 * colours. setSelected drives the colour and whether onDraw paints the line, and setLineVisible
 * can hide the line whatever the selection.
 */
package com.nd.social.component.news.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.social.nnv.lib.util.DisplayUtil;

public class NewsTabItemView extends TextView {

	/**
	 * Zero side inset, so the line spans the full width.
	 */
	private static final int lrPadding = 0;
	/**
	 * Fallback line thickness in dp.
	 */
	private static final int lh = 2;
	
	private Context context;
	
	private Drawable lineDrawable;
	
	private boolean isLine;
	private boolean isLineVisible;
	private int selectedColor;
	private int defColor;
	private int pdlr;
	private int width;
	private int height;
	private int lineHeight;

	public NewsTabItemView(Context context) {
		super(context);
		init(context);
	}

	public NewsTabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NewsTabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		pdlr = DisplayUtil.dip2px(context, lrPadding);
		this.isLineVisible = true;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measure specs; when a spec gives 0, onDraw falls back to the
        // laid-out size.
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
        this.height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isLineVisible && isLine) {
            if(width <= 0) {
                width = getWidth();
            }
            if(height <= 0) {
                height = getHeight();
            }
            if(width > 0 && height > 0) {
                // preDraw makes sure a drawable and a usable thickness exist; with height 40 and
                // lineHeight 4, the line covers 36 to 40.
                preDraw();
                int top = height - lineHeight;
                if(top < 0) top = 0;
                lineDrawable.setBounds(pdlr, top , width - pdlr, height);
                lineDrawable.draw(canvas);
            }
        }
	}
	
	private void preDraw() {
		if(null == lineDrawable) {
			// With no drawable from initView, the line is painted in the selected colour.
			lineDrawable = new ColorDrawable(selectedColor);
		}
		// A bitmap drawable's own height sets the thickness; once set, lineHeight is kept unless
		// it is not thinner than the view.
		if(lineHeight <= 0 && lineDrawable instanceof BitmapDrawable) {
			lineHeight = lineDrawable.getIntrinsicHeight();
		}
		if(lineHeight <= 0 || lineHeight >= height) {
            lineHeight = DisplayUtil.dip2px(context, lh);
        }
	}
	
	public void initView(Drawable drawable, int defColor, int sColor) {
		if(drawable != null) {
			this.lineDrawable = drawable;
		}
		this.defColor = defColor;
		this.selectedColor = sColor;
		setTextColor(defColor);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// super.setSelected is not called, so only the text colour and the line flag change.
		this.isLine = selected;
		setTextColor(selected ? selectedColor : defColor);
	}
	
	public void setLineVisible(boolean visible) {
	    this.isLineVisible = visible;
	}

}
