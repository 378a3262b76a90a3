/*
 * Row of text tabs kept in step with a ViewPager. initView builds one tab per name, a tap moves
 * the pager to that tab, and page selection recolours the tabs. Call setViewPager before tabs can
 * be tapped, since taps go straight to the pager.
 */
package com.nd.android.weiboui.widget.hottop;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 热门榜tab条：每个tab一个标题，选中项高亮并带下划线，点击切换页面
 */
public class IndicatorTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * Tabs beyond this many are still added but share this many columns' width, so they run past
     * the screen edge.
     */
    private int mMaxColumn = 4;
    private boolean mShowIndicator;

    public IndicatorTabBar(Context context) {
        super(context);
    }

    public IndicatorTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    public void setMaxColumn(int maxColumn) {
        mMaxColumn = maxColumn;
    }

    public void initView(List<String> names, boolean showIndicator) {
        mShowIndicator = showIndicator;
        removeAllViews();
        // e.g. a 1080 px screen with 3 names gives 360 px tabs; Math.max keeps an empty list from
        // dividing by zero.
        int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, Math.min(names.size(), mMaxColumn));
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
        // Highlights the pager's current page, or the first tab when no pager is set yet.
        onPageSelected(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? Color.rgb(21, 101, 192) : Color.DKGRAY);
            // The light background marks the selected tab only when indicators are on; the text
            // colour changes either way.
            tab.setBackgroundColor(selected && mShowIndicator ? Color.rgb(227, 242, 253) : Color.TRANSPARENT);
            tab.setSelected(selected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
