/*
 * Tests the course study screen's share plugin and single-resource download plugin under
 * Robolectric. Each test starts StubServers, signs in, opens a course through CourseLaunchUtil,
 * and waits until the catalog has loaded. It then finds a plugin by its type among the screen's
 * plugins and checks the plugin's visibility and what its buttons do. setUp deletes every existing
 * download task, so a task finished in an earlier test cannot count as a finished download here.
 */
package com.nd.hy.android.elearning.view.course.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.nd.app.StubServers;
import com.nd.hy.android.course.CourseTestUtil;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.elearning.R;
import com.nd.hy.android.elearning.widget.share.EleShareManager;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.ResourceType;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.host.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The study page's share and single-resource download plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursePluginsTest {

    /**
     * The Robolectric application is used to launch the study screen and, through its shadow, to
     * read the intent that the launch recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Servers are started before signing in, and download tasks are cleared after it, so each
        // test begins with no finished download.
        StubServers.start();
        UCManager.getInstance().login("alice", "alice123");
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            DownloadManager.getInstance().delete(task.getTaskId(), true);
        }
    }

    /**
     * Undoes setUp in reverse order: it signs out and then stops the servers.
     */
    @After
    public void tearDown() {
        UCManager.getInstance().logout();
        StubServers.stop();
    }

    /**
     * CourseLaunchUtil only records a start intent on the application, so the activity is built
     * from that intent and driven through setup(). The screen is returned only once getCatalog()
     * is non-null; if that takes more than 5000 ms, the assertion fails here instead of in a later
     * step.
     */
    private CourseStudyActivity open(String courseId) throws Exception {
        CourseLaunchUtil.startCourseStudyActivity(app, courseId, true);
        final CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(CourseTestUtil.idleUntil(5000, () -> study.getCatalog() != null));
        return study;
    }

    /**
     * Returns the first plugin that is an instance of cls, so a subclass also matches. When
     * nothing matches it throws an AssertionError naming the class, which fails the test with a
     * readable message.
     */
    private static <T extends AbsCsPlugin> T plugin(CourseStudyActivity study, Class<T> cls) {
        for (AbsCsPlugin plugin : study.getPlugins()) {
            if (cls.isInstance(plugin)) {
                return cls.cast(plugin);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads the plugin's private isDownload flag by reflection; if that field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private static boolean isDownload(CsSingleResDownloadPlugin plugin) throws Exception {
        Field field = CsSingleResDownloadPlugin.class.getDeclaredField("isDownload");
        field.setAccessible(true);
        return field.getBoolean(plugin);
    }

    /**
     * The test expects the button hidden on course c1 and visible on course c2. It then checks
     * that the flag changes only when c2's own task completes.
     */
    @Test
    public void singleResourceButtonShowsOnlyForOneResourceAndMarksOnlyItsTask() throws Exception {
        CourseStudyActivity many = open("c1");
        assertEquals(View.GONE, plugin(many, CsSingleResDownloadPlugin.class).getView().getVisibility());

        CourseStudyActivity single = open("c2");
        final CsSingleResDownloadPlugin plugin = plugin(single, CsSingleResDownloadPlugin.class);
        assertEquals(View.VISIBLE, plugin.getView().getVisibility());

        // Another resource's download finishing does not mark this one.
        final long other = DownloadHelper.download(many.getCatalog().getChildren().get(0).getChildren().get(0).getPlatformResources().get(0));
        assertTrue(CourseTestUtil.idleUntil(10000,
                () -> DownloadManager.getInstance().getDownloadTask(other).getStatus().isCompleted()));
        // The short idle gives the plugin time to handle any completion event before its flag is
        // read. Without it, the false result could come only from an event that had not arrived
        // yet.
        CourseTestUtil.idle(50);
        assertFalse(isDownload(plugin));

        // Clicking the download icon should create a VIDEO task for resource r201. Until that task
        // exists, getDownloadTask can return null, so the wait checks for null first.
        plugin.findViewById(R.id.ele_img_down).performClick();
        assertTrue(CourseTestUtil.idleUntil(10000, () -> {
            DownloadTask task = DownloadHelper.getDownloadTask(ResourceType.VIDEO, "r201");
            return task != null && task.getStatus().isCompleted();
        }));
        CourseTestUtil.idle(50);
        assertTrue(isDownload(plugin));
    }

    /**
     * On course c3 the share button is visible, and clicking it starts a chooser. The chooser
     * wraps a send intent whose text is the course title, a newline, and the course's cmp link.
     * Opening that same link must build a study screen that loads its catalog.
     */
    @Test
    public void shareChecksSignInAndIsHiddenWhenSharingIsOff() throws Exception {
        CourseStudyActivity study = open("c3");
        CsSharePlugin share = plugin(study, CsSharePlugin.class);
        assertEquals(View.VISIBLE, share.getView().getVisibility());
        share.findViewById(R.id.ele_img_share).performClick();
        Intent chooser = shadowOf(study).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Project Management\ncmp://com.nd.hy.elearning/ecourse?courseId=c3",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // the shared link opens that course
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.elearning/ecourse?courseId=c3");
        CourseStudyActivity linked = Robolectric.buildActivity(CourseStudyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(CourseTestUtil.idleUntil(5000, () -> linked.getCatalog() != null));

        // Once signed out, the same click starts LoginActivity instead of a chooser. That intent
        // is recorded on the application, not on the activity.
        UCManager.getInstance().logout();
        share.findViewById(R.id.ele_img_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With share access turned off, a freshly opened c3 screen hides the plugin. The finally
        // block turns access back on, so the shared EleShareManager instance is not left off for
        // other tests.
        EleShareManager.instance().setShareAccess(false);
        try {
            assertEquals(View.GONE, plugin(open("c3"), CsSharePlugin.class).getView().getVisibility());
        } finally {
            EleShareManager.instance().setShareAccess(true);
        }
    }
}
