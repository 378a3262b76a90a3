/*
 * Drives the course list page end to end against the local servers that setUp starts and tearDown
 * stops around each test. The test opens the page through its component address and waits for the
 * first page. It then scrolls to load more, fires a pull-to-refresh through the layout's own
 * listener, opens a course, and finally checks a refresh with the servers down. Row counts include
 * the footer row, so 21 means 20 courses plus the footer.
 */
package com.nd.hy.android.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.nd.app.StubServers;
import com.nd.hy.android.course.activity.CourseListActivity;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The course list page pages through the server's courses, refreshes and opens a course.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    /**
     * Counts adapter items, footer included, rather than the rows currently laid out.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void listPagesRefreshesAndOpensCourse() throws Exception {
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.elearning/courselist");
        // goPage only queues the start intent; Robolectric does not launch it, so the activity is
        // built from that intent here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ele_rv_course_user_list);
        // 20 courses and the footer, which says more are there.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> rows(list) == 21));

        list.scrollToPosition(20);
        // Scrolling to the footer at position 20 triggers the next page load, and the count grows
        // from 21 to 27 once it arrives.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> rows(list) == 27));

        // A pull reloads the first page only.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.ele_swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh without simulating a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first lets the later isRefreshing check prove that the page
        // switched it off after reloading.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(CourseTestUtil.idleUntil(5000, () -> rows(list) == 21));
        assertTrue(!refresh.isRefreshing());

        list.scrollToPosition(0);
        // Scrolling back and idling lets the list lay out position 1, so
        // findViewHolderForAdapterPosition returns a holder to click.
        CourseTestUtil.idle(50);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent study = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        // The clicked row's course id reaches the study page as a serializable extra named
        // courseId.
        assertEquals("c2", study.getSerializableExtra("courseId"));

        // Without the server a pull tells why and keeps the rows.
        StubServers.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(CourseTestUtil.idleUntil(5000,
                () -> "Network unavailable, please try again.".equals(ShadowToast.getTextOfLatestToast())));
        // The failed refresh leaves the 21 rows from the last successful load in place.
        assertEquals(21, rows(list));
    }
}
