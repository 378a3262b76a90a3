// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout (no registry here serves the
// library): one equal-width tab per page of a ViewPager, titled from the adapter's page titles, the
// current tab coloured and underlined; tapping a tab turns the pager and turning the pager moves the
// tab. Each tab has a round message view, shown here as a dot.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFF1565C0;
    private static final int COLOR_NORMAL = 0xFF757575;
    private static final int ID_ANCHOR = 1;
    private static final int ID_TITLE = 2;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<RoundTextView> mMsgViews = new ArrayList<>();
    private ViewPager mViewPager;
    private int mCurrentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches the superclass here; the colours are fixed constants, whereas
     * the library reads its text, indicator and underline styling from XML attributes.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        mViewPager = viewPager;
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        mTitles.clear();
        mMsgViews.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        mCurrentTab = mViewPager.getCurrentItem();
        updateTabSelection();
    }

    private void addTab(final int position, CharSequence title) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);

        View anchor = new View(context);
        anchor.setId(ID_ANCHOR);
        RelativeLayout.LayoutParams anchorLp = new RelativeLayout.LayoutParams(0, 0);
        anchorLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tab.addView(anchor, anchorLp);

        TextView titleView = new TextView(context);
        titleView.setId(ID_TITLE);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleLp);

        RoundTextView msgView = new RoundTextView(context);
        msgView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.addRule(RelativeLayout.RIGHT_OF, ID_ANCHOR);
        msgLp.addRule(RelativeLayout.ALIGN_TOP, ID_TITLE);
        tab.addView(msgView, msgLp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mTitles.add(titleView);
        mMsgViews.add(msgView);
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        mViewPager.setCurrentItem(currentTab);
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTitles.size(); i++) {
            mTitles.get(i).setTextColor(i == mCurrentTab ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    /**
     * Shows the message view of the tab as a plain dot.
     */
    public void showDot(int position) {
        RoundTextView msgView = getMsgView(position);
        if (msgView == null) {
            return;
        }
        int size = dp(8);
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setText("");
        msgView.setLayoutParams(lp);
        msgView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the message view of the tab.
     */
    public void hideMsg(int position) {
        RoundTextView msgView = getMsgView(position);
        if (msgView != null) {
            msgView.setVisibility(View.GONE);
        }
    }

    /**
     * The message view of the tab, or null when there is no such tab.
     */
    public RoundTextView getMsgView(int position) {
        return position >= 0 && position < mMsgViews.size() ? mMsgViews.get(position) : null;
    }

    /**
     * Places the message view leftPadding dp right of the tab's centre and bottomPadding
     * dp above the top of its title.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        RoundTextView msgView = getMsgView(position);
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        lp.topMargin = -dp(bottomPadding);
        msgView.setLayoutParams(lp);
    }

    /**
     * This stub leaves the body empty, so the underline only jumps when a page is selected; the
     * library's version moves the indicator with the scroll offset and scrolls the current tab
     * into view.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            int height = getHeight();
            canvas.drawRect(tab.getLeft(), height - dp(2), tab.getRight(), height, mIndicatorPaint);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
