/*
 * Follows one course from launch to playback and reading, against local servers started and
 * stopped around the test. startCourseStudyActivity queues the study page intent, and the test
 * builds the page from it. The test then waits for the title and catalogue from the server and
 * picks up the player intent the page started by itself because auto_play was set. The media
 * shadow learns the resource URL before the player is built. A catalogue click opens the reader,
 * whose text also comes from the server.
 */
package com.nd.hy.android.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.platform.course.core.R;
import com.nd.hy.android.platform.course.core.player.CoursePlayerActivity;
import com.nd.hy.android.platform.course.core.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The study page of a course, its catalogue from the server, a video played through the video
 * engine and a document opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        StubServers.stop();
    }

    @Test
    public void studyPageShowsCourseAndCatalogueAndPlaysTheGivenResource() throws Exception {
        // From the application context: a resource id means autoplay on the catalogue tab.
        CourseLaunchUtil.startCourseStudyActivity(app, "c1", "r101");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the launcher must set it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(intent.getBooleanExtra("auto_play", false));

        final CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class, intent).setup().get();
        final TextView title = (TextView) study.findViewById(R.id.ele_cs_tv_course_title);
        assertTrue(CourseTestUtil.idleUntil(5000, () -> "Java Basics".contentEquals(title.getText())));
        final ListView catalog = (ListView) study.findViewById(R.id.ele_cs_lv_catalog);
        // Eight catalogue rows are expected; the adapter returns the first one, a chapter heading,
        // as a plain string.
        assertTrue(CourseTestUtil.idleUntil(5000, () -> catalog.getCount() == 8));
        assertEquals("Chapter 1 Getting started", catalog.getAdapter().getItem(0));

        // Nothing in the test clicked a resource: the study page queued this intent itself after
        // loading, because the launch carried auto_play.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("url");
        // The URL is the course client's base address with the resource id r101 in its path.
        assertEquals("http://127.0.0.1:18083/v1/resources/r101/file", url);
        // Robolectric's media player fails on a data source it has no info for, so the URL is
        // registered first; MediaInfo(5000, 100) means a 5000 ms duration and a 100 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        CoursePlayerActivity player = Robolectric.buildActivity(CoursePlayerActivity.class, play).setup().get();
        final TextView state = (TextView) player.findViewById(R.id.ele_cs_tv_player_state);
        // The 3000 ms wait covers the 100 ms preparation delay before the state text reads
        // Playing.
        assertTrue(CourseTestUtil.idleUntil(3000, () -> "Playing".contentEquals(state.getText())));

        // The document of the catalogue opens in the reader with the server's text.
        catalog.performItemClick(null, 3, 3);
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
        WebViewActivity reader = Robolectric.buildActivity(WebViewActivity.class, read).setup().get();
        final TextView content = (TextView) reader.findViewById(R.id.ele_cs_tv_document_content);
        assertTrue(CourseTestUtil.idleUntil(3000, () -> content.getText().toString().startsWith("Java syntax")));
    }
}
