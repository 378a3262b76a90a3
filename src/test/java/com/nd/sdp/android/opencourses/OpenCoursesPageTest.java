/*
 * Drives the open-courses page through OpenCoursesTestUtil.open, which starts it from the main
 * page URL and waits for two headers, a first page of twenty rows and a footer. Each test then
 * acts on the RecyclerView and checks the rows against the path and query of each course-list
 * request the stub server logged, in order. The last test reads the DBFlow table of
 * OpenCourseListItem to check what the page cached. Stub servers start before each test; tearDown
 * destroys the opened activities first and then stops the servers.
 */
package com.nd.sdp.android.opencourses;

import static com.nd.hy.android.course.CourseTestUtil.idle;
import static com.nd.hy.android.course.CourseTestUtil.idleUntil;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.list;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.listRequests;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.open;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.titles;
import static com.nd.sdp.android.opencourses.OpenCoursesTestUtil.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.sdp.android.module.opencourse.R;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem;
import com.nd.sdp.android.opencourses.view.OpenCourseFragment;
import com.nd.smartcan.appfactory.AppFactory;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open-courses page from the main page, its rows, paging and refresh, tag filter,
 * sort and floating bar, opening a course, and the list cached in the DB.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCoursesPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        OpenCoursesTestUtil.destroy(opened);
        StubServers.stop();
    }

    @Test
    public void mainPageUrlOpensThePageAndNamesIt() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        // The page registry maps the main URL to OpenCourseActivity and has no page for any other
        // path of the component.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof OpenCourseFragment);
        assertEquals(OpenCourseActivity.class.getName(),
                AppFactory.instance().getPage(app, OpenCoursesTestUtil.MAIN).getClassName());
        assertNull(AppFactory.instance().getPage(app, "cmp://com.nd.sdp.component.open-courses/other"));
    }

    @Test
    public void rowsShowTheFirstPageOnceAndAnEmptyRowForATagWithoutCourses() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        // The first page is asked for once, not again when the tags arrive.
        assertEquals(Arrays.asList("/v1/opencourses?page_size=20&page_no=0&status=1&sort_type=0"), listRequests());
        // Child 2 is the first course row, after the tag header and the sort header.
        View row = list(activity).getChildAt(2);
        assertEquals("Android Layouts", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("An introduction to android layouts for new staff.",
                ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("880 learners", ((TextView) row.findViewById(R.id.tv_attend_count)).getText().toString());
        // The cover view holds a drawable once the row is bound.
        assertNotNull(((ImageView) row.findViewById(R.id.oc_cover_image)).getDrawable());

        // withText finds the visible tag chip by its label and clicks it.
        withText(activity.getWindow().getDecorView(), "Music").performClick();
        final RecyclerView list = list(activity);
        // Four rows for a tag with an empty page: the two headers, the empty-state row and the
        // footer.
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 4));
        assertNotNull(withText(list, "No courses here yet"));
    }

    @Test
    public void scrollingLoadsTheNextPageUntilNoMoreAndPullReloadsTheFirst() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        final RecyclerView list = list(activity);
        // Scrolls far past the end so the last row comes into view and the next page is requested.
        list.smoothScrollBy(0, 100000);
        // 26 = 2 headers + 20 + 3 courses from page 1 + footer, so the second page holds only 3.
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 26));
        assertEquals("/v1/opencourses?page_size=20&page_no=1&status=1&sort_type=0", listRequests().get(1));

        list.smoothScrollBy(0, 100000);
        // Idles 2500 ms so a further load would have time to happen; the count of two requests
        // below shows that none does.
        idle(2500);
        assertEquals("No more courses", ((TextView) activity.findViewById(R.id.tv_foot_message)).getText().toString());
        assertEquals(2, listRequests().size());

        ((OpenCourseFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Calling the refresh handler directly sends a third request, page 0 again, and the list
        // returns to 23 rows, dropping page 1's rows.
        assertTrue(idleUntil(5000, () -> listRequests().size() == 3 && list.getAdapter().getItemCount() == 23));
        assertEquals("/v1/opencourses?page_size=20&page_no=0&status=1&sort_type=0", listRequests().get(2));
    }

    @Test
    public void tagAndSortFilterTheListAndTheFloatingBarShowsThem() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        final RecyclerView list = list(activity);
        View screen = activity.getWindow().getDecorView();

        withText(screen, "Business").performClick();
        // 2 + 9 + 1: the headers, the nine Business courses in one page, and the footer.
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 2 + 9 + 1));
        assertEquals("Financial Literacy", titles(list).get(0));
        activity.findViewById(R.id.tv_hotest).performClick();
        // The top title changes once sort 2 is picked; titles reads only rows currently on screen,
        // hence the emptiness check.
        assertTrue(idleUntil(5000, () -> !titles(list).isEmpty() && "Team Leadership".equals(titles(list).get(0))));
        assertEquals("/v1/opencourses?page_size=20&page_no=0&tag_ids=t-biz&status=1&sort_type=2",
                listRequests().get(listRequests().size() - 1));

        // Scrolled past the headers, the bar shows the choice; a tap expands it into tags and sort.
        list.smoothScrollBy(0, 600);
        // Idling lets the 600 px scroll animation run, which takes the headers off screen and
        // brings up the floating bar.
        idle(1500);
        View bar = activity.findViewById(R.id.ll_flot_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(withText(bar, "Business· Hottest"));
        // The first tap expands the bar into its tag strip and sort buttons; the second tap at the
        // end collapses it again.
        bar.performClick();
        assertNotNull(bar.findViewById(R.id.ele_oc_flot_scroll_view_id));
        assertNotNull(bar.findViewById(R.id.tv_hotest));
        withText(bar, "Design").performClick();
        // Picking Design from the expanded bar keeps sort 2, as the request below shows.
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 2 + 2 + 1));
        assertEquals("/v1/opencourses?page_size=20&page_no=0&tag_ids=t-design&status=1&sort_type=2",
                listRequests().get(listRequests().size() - 1));
        bar.performClick();
        // After the second tap the expanded tag strip is gone from the bar.
        assertNull(bar.findViewById(R.id.ele_oc_flot_scroll_view_id));
    }

    @Test
    public void aSecondSortTapBeforeTheFirstAnswersShowsOnlyItsOwnFirstPage() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        final RecyclerView list = list(activity);
        // Two sort taps in a row, the second before the first has been answered.
        activity.findViewById(R.id.tv_hotest).performClick();
        activity.findViewById(R.id.tv_newest).performClick();
        // the first tap's request may be cancelled before it is sent
        assertTrue(idleUntil(5000, () -> listRequests().contains(
                "/v1/opencourses?page_size=20&page_no=0&status=1&sort_type=1")));
        // After the newest request has been seen, 500 ms more let any late answer to the first tap
        // arrive.
        idle(500);
        // Only one first page is shown, 2 + 20 + 1 rows, so no rows from the first tap were added
        // on top.
        assertEquals(2 + 20 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensThatCoursesStudyPage() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        // Clicks the item view of the first course row.
        list(activity).getChildAt(2).findViewById(R.id.ll_course_item).performClick();
        Intent study = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        // The course in that row has id c2, which is passed as the courseId extra.
        assertEquals("c2", study.getSerializableExtra("courseId"));
    }

    @Test
    public void eachLoadIsWrittenToTheCacheWithoutDuplicates() throws Exception {
        OpenCourseActivity activity = open(app, opened);
        // Opening the page writes its first page of 20 courses to the cache.
        assertEquals(20, cached().size());
        final RecyclerView list = list(activity);
        list.smoothScrollBy(0, 100000);
        assertTrue(idleUntil(5000, () -> list.getAdapter().getItemCount() == 26));
        // 23 = 20 from page 0 + 3 from page 1.
        assertEquals(23, cached().size());
        // Reloading the first page replaces its rows.
        ((OpenCourseFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        assertTrue(idleUntil(5000, () -> listRequests().size() == 3));
        idle(300);
        // Still 23 after reloading page 0, so its rows were replaced rather than written a second
        // time.
        assertEquals(23, cached().size());
        // The store's own query reads back the same 23 items.
        assertEquals(23, com.nd.sdp.android.opencourses.service.OpenCourseStore.get().query().toBlocking().first()
                .getOpenCourseItemList().size());
    }

    private static List<OpenCourseListItem> cached() {
        // Reads every OpenCourseListItem row from the DBFlow table.
        return new Select().from(OpenCourseListItem.class).queryList();
    }
}
