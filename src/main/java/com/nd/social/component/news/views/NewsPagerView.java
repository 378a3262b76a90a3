/*
 * Combines a tab strip and a ViewPager so that each supplied view becomes one page, wrapped in a
 * PageFragment and served by a state-saving fragment adapter. A tab tap moves the pager through
 * tabSelectedListener. A page change comes back through mPageChangeListener into updatePager,
 * which selects the matching tab and passes the old and new page views to an optional listener.
 * The fragment manager must be set by initFragment before setPagerView, because setPagerView
 * reuses that adapter, or builds one from the stored manager. destroy releases any
 * NewsPullRefreshView pages.
 */
package com.nd.social.component.news.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.social.news.R;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerView<T extends View> extends LinearLayout {

    private Context context;
    private NewsTabView tabView;
    private ViewPager viewPager;
    private FragmentManager fm;
    private PageFragmentAdapter pagerAdapter;
    private OnViewPagerChangeListener onViewPagerChangeListener;

    /**
     * Page views in page order; index i is fragment i and tab i, and updatePager reads old and new
     * pages from here.
     */
    private T[] views;

    /**
     * Index of the page last reported as selected; it starts at 0, so the first report treats page
     * 0 as the old page.
     */
    private int currentPager;
    private int lastPos;

    public NewsPagerView(Context context) {
        super(context);
        init(context);
    }

    public NewsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.news_pager_view, this);
        tabView = (NewsTabView)findViewById(R.id.news_pager_tab);
        viewPager = (ViewPager)findViewById(R.id.news_view_pager);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void initFragment(FragmentManager fm) {
        this.fm = fm;
        // Starts with a null fragment list, which getCount turns into zero pages until
        // setPagerView supplies the fragments.
        pagerAdapter = new PageFragmentAdapter(fm, null);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setTabTitle(String... titles) {
        tabView.setTitle(titles);
        // A tab tap calls setCurrentItem, whose page change runs updatePager and selects the same
        // tab again; that second pass asks for the item already shown, so the round trip stops.
        tabView.setTabSelectedListener(tabSelectedListener);
    }

    public NewsTabView getTabView() {
        return tabView;
    }

    public void setPagerView(T... views) {
        this.views = views;
        // A null or empty array is still stored in views, but the adapter and page listener are
        // left as they were.
        if(null != views && views.length > 0) {
            List<PageFragment> list = new ArrayList<PageFragment>();
            for(int i=0; i<views.length; i++) {
                list.add(new PageFragment(views[i]));
            }

            if(null == pagerAdapter) {
                pagerAdapter = new PageFragmentAdapter(this.fm, list);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setFragments(list);
                pagerAdapter.notifyDataSetChanged();
            }
            // The page listener is only attached once at least one page exists.
            viewPager.setOnPageChangeListener(mPageChangeListener);
        }
    }

    private NewsTabView.OnTabSelectedListener tabSelectedListener = new NewsTabView.OnTabSelectedListener() {
        @Override
        public void onSelected(int pos) {
            viewPager.setCurrentItem(pos);
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            updatePager(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Stays null until the first updatePager call.
     */
    private T curentPageView;

    /**
     * Worked example: pages A, B, C with currentPager 0, then a swipe to 2 makes pageView A,
     * currentPager 2 and curentPageView C, selects tab 2, and reports (2, A, C).
     */
    public void updatePager(int pos) {
        if(null != views && views.length > pos) {
            T pageView = views[currentPager];

            currentPager = pos;
            curentPageView = views[currentPager];

            tabView.selectTab(currentPager);
            if(null != onViewPagerChangeListener)
                onViewPagerChangeListener.onPageSelected(currentPager, pageView, curentPageView);
        }
    }

    public T getCurentPageView() {
        return curentPageView;
    }

    public void setOnViewPagerChangeListener(OnViewPagerChangeListener onViewPagerChangeListener) {
        this.onViewPagerChangeListener = onViewPagerChangeListener;
    }

    /**
     * True stops the pager and, through it, its parents from intercepting touches, so a child view
     * keeps the gesture.
     */
    public void setCanSliding(boolean isChildSliding) {
        if(null != viewPager)
            viewPager.requestDisallowInterceptTouchEvent(isChildSliding);
    }

    /**
     * Only NewsPullRefreshView pages are destroyed; other page views are left untouched.
     */
    public void destroy() {
        if (views != null && views.length > 0) {
            for (int i = 0; i < views.length; i++) {
                View view = views[i];
                if (view instanceof NewsPullRefreshView) {
                    ((NewsPullRefreshView) view).destroy();
                }
            }
        }
    }

    /**
     * A fragment that shows a view built elsewhere instead of inflating its own.
     */
    public static class PageFragment extends Fragment {

        private View pageView;

        /**
         * The fragment manager uses this constructor to re-create the fragment from saved state;
         * such an instance has no page view.
         */
        public PageFragment() {
        }

        public PageFragment(View view) {
            this.pageView = view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // re-created by the fragment manager without its page view: setPagerView makes the pages anew
            if (null == pageView) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //detach parent view
            if (null != pageView) {
                // The page view may still sit in the container of an earlier fragment view, and a
                // view that has a parent cannot be added again.
                ViewGroup parent = (ViewGroup) pageView.getParent();
                if (parent != null) {
                    parent.removeView(pageView);
                }
            }
            return pageView;
        }
    }

    /**
     * Hands out the prebuilt fragments by position; the list can be swapped with setFragments.
     */
    class PageFragmentAdapter extends FragmentStatePagerAdapter {

        private List<PageFragment> fragments = new ArrayList<PageFragment>();

        public PageFragmentAdapter(FragmentManager fm, List<PageFragment> list) {
            super(fm);
            this.fragments = list;
        }

        public void setFragments(List<PageFragment> list) {
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // the saved fragments hold no page view; setPagerView has made the pages anew
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }
    }

    /**
     * oldView and newView are the same view when the selected position does not change.
     */
    public interface OnViewPagerChangeListener<T extends View> {
        void onPageSelected(int position, T oldView, T newView);
    }

}
