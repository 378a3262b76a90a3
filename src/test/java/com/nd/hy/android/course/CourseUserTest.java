/*
 * Checks the course user list in two ways against local servers started and stopped around each
 * test. In the first, the list is reached through the study page's intro tab, which passes the
 * course id on as course_id. The list then loads 20 users plus a footer row and fetches a second
 * page on scroll. In the second, the list is opened directly with an unknown id, and the server's
 * message becomes a toast while the state view offers a retry.
 */
package com.nd.hy.android.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.course.activity.CourseUserActivity;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The users of a course, reached from the course's intro tab, in pages of 20.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseUserTest {

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    private static RecyclerView list(CourseUserActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.ele_rv_course_user_list);
    }

    @Test
    public void introTabOpensPagedUsersOfCourse() throws Exception {
        CourseLaunchUtil.startCourseStudyActivity(RuntimeEnvironment.getApplication(), "c1");
        Intent studyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class, studyIntent).setup().get();
        // A short idle lets the study page inflate its intro tab so the users link exists before
        // it is clicked.
        CourseTestUtil.idle(100);
        study.findViewById(R.id.tv_course_users).performClick();
        // The users page is started from the study activity, so its intent is read from that
        // activity's shadow rather than the application's.
        Intent intent = shadowOf(study).getNextStartedActivity();
        assertEquals("c1", intent.getStringExtra("course_id"));

        final CourseUserActivity activity = Robolectric.buildActivity(CourseUserActivity.class, intent).setup().get();
        // 21 items means 20 users plus the footer row.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> list(activity).getAdapter().getItemCount() == 21));
        View first = list(activity).getLayoutManager().findViewByPosition(0);
        assertEquals("Alice", ((TextView) first.findViewById(R.id.ele_cs_user_name)).getText().toString());
        assertEquals("No. E0001", ((TextView) first.findViewById(R.id.ele_cs_user_number)).getText().toString());
        list(activity).scrollToPosition(20);
        // Scrolling to the footer at position 20 loads the next page; 26 items are expected once
        // it arrives.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> list(activity).getAdapter().getItemCount() == 26));
    }

    @Test
    public void unknownCourseShowsServerMessage() throws Exception {
        // The intent is built directly, so no study page is involved and the id reaches the page
        // unchecked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseUserActivity.class);
        intent.putExtra("course_id", "no-such-course");
        final ActivityController<CourseUserActivity> controller = Robolectric.buildActivity(CourseUserActivity.class, intent).setup();
        assertTrue(CourseTestUtil.idleUntil(5000, () -> "Course not found".equals(ShadowToast.getTextOfLatestToast())));
        TextView state = (TextView) controller.get().findViewById(R.id.tv_common_state);
        // After the failed load, the list's state text tells the user to pull down to retry.
        assertEquals("Loading failed. Pull down to retry.", state.getText().toString());
    }
}
