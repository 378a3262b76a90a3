/*
 * Opens NewsMainActivity through its page URL with stub servers running and alice signed in. It
 * checks that the tab strip, the ViewPager and the popup grid of all tabs agree on the selected
 * tab, and that a recreated screen keeps its page. A tab counts as selected when its text has
 * `news_tab_selected_color`. `setUp` starts the servers before signing in and opening the page,
 * and `tearDown` stops them after each test.
 */
package com.nd.social.component.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.social.component.news.activity.NewsMainActivity;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.util.DisplayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    private NewsMainActivity activity;
    private ViewGroup tabs;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        NewsTestUtil.signIn("alice", "alice123");
        activity = NewsTestUtil.open("cmp://com.nd.social.news/news", NewsMainActivity.class);
        tabs = (ViewGroup) activity.findViewById(R.id.news_pager_tab_container);
        pager = (ViewPager) activity.findViewById(R.id.news_view_pager);
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * Each child of the tab container is a group whose first child is the tab's TextView.
     */
    private TextView tab(int i) {
        return (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
    }

    /**
     * Returns the index of the tab whose text has the selected colour, or -1 if none has it. A
     * second match fails the "one tab selected" assertion.
     */
    private int selectedTab() {
        int selected = activity.getResources().getColor(R.color.news_tab_selected_color);
        int found = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tab(i).getCurrentTextColor() == selected) {
                assertEquals("one tab selected", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void fourTabsShowAndTabSwipeAndGridStayInStep() throws Exception {
        // There are six tabs, but the strip sizes each one for four to fit beside the menu button.
        assertEquals(6, tabs.getChildCount());
        // Each tab gets a quarter of the screen width left after the menu button. For example, a
        // 480 px screen and a 48 px menu give (480 - 48) / 4 = 108 px.
        int width = (DisplayUtil.getScreenWidth(activity)
                - activity.getResources().getDimensionPixelOffset(R.dimen.news_tag_menu_width)) / 4;
        assertEquals(width, tab(0).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_tab_menu_layout).getVisibility());
        assertEquals(0, selectedTab());

        // Clicking a tab moves the pager, and moving the pager then moves the selection, so both
        // directions are checked.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedTab());
        pager.setCurrentItem(3);
        assertEquals(3, selectedTab());

        activity.findViewById(R.id.news_tab_menu_layout).performClick();
        // The menu button opens a PopupWindow, which is found as the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.news_tab_more_grid);
        // The grid is measured at 480 px wide (at most 400 high) and laid out so that its item
        // views exist before `getChildAt`.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        assertEquals(3, grid.getNumColumns());
        // Grid item 3 has the selected colour because the pager is on page 3.
        assertEquals(activity.getResources().getColor(R.color.news_tab_selected_color),
                ((TextView) grid.getChildAt(3)).getCurrentTextColor());
        // Clicking grid item 5 closes the popup once 300 ms have been idled, and it selects page 5
        // in both the pager and the strip.
        grid.getChildAt(5).performClick();
        CourseTestUtil.idle(300);
        assertFalse(popup.isShowing());
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, selectedTab());
    }

    @Test
    public void aRecreatedScreenShowsItsPagesAgain() throws Exception {
        // A second screen is built from the first one's intent, so it opens the same page.
        ActivityController<NewsMainActivity> screen = Robolectric.buildActivity(NewsMainActivity.class,
                activity.getIntent()).setup();
        ((ViewPager) screen.get().findViewById(R.id.news_view_pager)).setCurrentItem(2);
        // as on a rotation
        ViewPager shown = (ViewPager) screen.recreate().get().findViewById(R.id.news_view_pager);
        // The recreated pager is measured and laid out at 480x800 so it builds its page views. The
        // test then needs item 2 and at least one child.
        shown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 480, 800);
        assertEquals(2, shown.getCurrentItem());
        assertTrue(shown.getChildCount() > 0);
    }
}
