/*
 * Covers the course download flow against stub servers, with a user logged in. It checks choosing
 * resources on the download selection page, and pausing, resuming, playing and deleting one task
 * on the download manager page. It also checks that the delete question closes when the page is
 * rebuilt. Before each test the servers are started, the user logs in and every existing download
 * task is deleted, so DownloadManager starts empty. Rows are driven with synthetic touches and
 * read through the layout manager, and waits run through CourseTestUtil polling with time limits.
 */
package com.nd.hy.android.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nd.app.StubServers;
import com.nd.hy.android.course.activity.CourseDownloadActivity;
import com.nd.hy.android.course.widget.dialog.CommonConfirmDlg;
import com.nd.hy.android.platform.course.core.download.DownloadHelper;
import com.nd.hy.android.platform.course.core.model.PlatformResource;
import com.nd.hy.android.platform.course.core.player.CoursePlayerActivity;
import com.nd.hy.android.platform.course.core.views.download.DownloadListAdapter;
import com.nd.hy.android.platform.course.core.views.download.DownloadSelectActivity;
import com.nd.hy.android.platform.course.core.views.widget.CircleProgressBar;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Choosing a course's resources to download, and the download manager page.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        UCManager.getInstance().login("alice", "alice123");
        // Deletes each task left over from earlier tests, so the manager page lists only what the
        // test itself downloads.
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            DownloadManager.getInstance().delete(task.getTaskId(), true);
        }
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logout();
        StubServers.stop();
    }

    /**
     * Sends a down and an up at the centre of the row, 50 ms apart, in the list's own coordinates.
     * The row must be laid out, because findViewByPosition returns null otherwise.
     */
    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Reads the status text of a laid-out row, for example Paused or Downloaded.
     */
    private static String status(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_download_status))
                .getText().toString();
    }

    @Test
    public void resourceListSelectsDownloadableResourcesAndRepaintsRowOnProgress() throws Exception {
        Intent intent = new Intent(app, DownloadSelectActivity.class).putExtra("courseId", "c1");
        final DownloadSelectActivity activity = Robolectric.buildActivity(DownloadSelectActivity.class, intent).setup().get();
        final DownloadListAdapter adapter = activity.getAdapter();
        // part, section, 2 resources, part, 3 resources
        assertTrue(CourseTestUtil.idleUntil(5000, () -> adapter.getItemCount() == 8));
        adapter.selectAll();
        // The quiz is not downloadable and the locked video is closed.
        List<PlatformResource> selected = adapter.getSelectResources();
        // Of the five resources, leaving out the quiz and the locked video leaves three.
        assertEquals(3, selected.size());
        adapter.unSelectAll();
        assertTrue(adapter.getSelectResources().isEmpty());

        adapter.selectAll();
        activity.findViewById(R.id.ele_cs_btn_download_selected).performClick();
        // Starting the download clears the selection.
        assertTrue(adapter.getSelectResources().isEmpty());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.ele_cs_rv_download_resources);
        // Position 2 is the first resource row, after the part at 0 and the section at 1.
        final CircleProgressBar ring = (CircleProgressBar) list.getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.cpb_progressBar);
        // Waits up to 10 s for the row's progress ring to be shown at 100.
        assertTrue(CourseTestUtil.idleUntil(10000, () -> ring.getVisibility() == View.VISIBLE && ring.getProgress() == 100));
        // Queued resources cannot be chosen again.
        adapter.selectAll();
        assertTrue(adapter.getSelectResources().isEmpty());
    }

    @Test
    public void managerPausesResumesPlaysOfflineAndDeletes() throws Exception {
        // The task is queued before the manager page opens, so it appears as the only row, at
        // position 0.
        final long taskId = DownloadHelper.download(findVideo("c1", "r102"));
        Intent intent = new Intent(app, CourseDownloadActivity.class);
        CourseDownloadActivity activity = Robolectric.buildActivity(CourseDownloadActivity.class, intent).setup().get();
        final RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.srv_download_task)).getRecyclerView();
        CourseTestUtil.idle(50);
        tap(list, 0);
        // A tap on a row that is still downloading pauses it.
        assertTrue(CourseTestUtil.idleUntil(3000, () -> "Paused".equals(status(list, 0))));
        long paused = DownloadManager.getInstance().getDownloadTask(taskId).getDownloadedSize();
        // Paused before the full file of 1,048,576 bytes (1 MiB) arrived.
        assertTrue(paused < 1048576);

        // a second tap within the double-tap time would be a double tap, not a tap
        CourseTestUtil.idle(400);
        // A second single tap on the paused row resumes the download.
        tap(list, 0);
        assertTrue(CourseTestUtil.idleUntil(30000, () -> "Downloaded".equals(status(list, 0))));
        DownloadTask task = DownloadManager.getInstance().getDownloadTask(taskId);
        File file = new File(task.getResource().getLocalPath());
        // The finished file on disk holds the full 1 MiB.
        assertEquals(1048576, file.length());

        tap(list, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping a downloaded row opens the player, with the local file path passed as url.
        assertEquals(file.getAbsolutePath(), play.getStringExtra("url"));

        // Deleting with nothing selected only says so; with the task selected it asks, then deletes.
        ((com.nd.hy.android.commons.ui.SimpleHeader) activity.findViewById(R.id.ele_simple_header)).getRightView().performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        assertEquals("Select the downloads to delete first.", ShadowToast.getTextOfLatestToast());
        // Once every task is selected, delete asks for confirmation before removing anything.
        activity.findViewById(R.id.ll_select_all).performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        CourseTestUtil.idle(50);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming empties the list and removes the downloaded file from disk.
        assertTrue(CourseTestUtil.idleUntil(3000, () -> list.getAdapter().getItemCount() == 0));
        assertFalse(file.exists());
    }

    @Test
    public void theDeleteQuestionClosesWhenTheScreenIsRotated() throws Exception {
        DownloadHelper.download(findVideo("c1", "r102"));
        ActivityController<CourseDownloadActivity> controller = Robolectric.buildActivity(CourseDownloadActivity.class,
                new Intent(app, CourseDownloadActivity.class)).setup();
        CourseDownloadActivity activity = controller.get();
        CourseTestUtil.idle(50);
        ((com.nd.hy.android.commons.ui.SimpleHeader) activity.findViewById(R.id.ele_simple_header)).getRightView().performClick();
        activity.findViewById(R.id.ll_select_all).performClick();
        activity.findViewById(R.id.ll_delete).performClick();
        CourseTestUtil.idle(50);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Rebuilt, the question would have no text and dead buttons; it closes instead.
        controller.recreate();
        CourseTestUtil.idle(50);
        // After the rebuild, no confirm fragment is registered under its tag.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(CommonConfirmDlg.TAG));
        // Checks every dialog shown during the test, the original question included, and requires
        // that none is still showing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Loads the course catalog through the course client's REST adapter and searches the resources
     * held directly by each top-level child for the uuid. It throws AssertionError if none
     * matches.
     */
    private static PlatformResource findVideo(String courseId, String uuid) throws Exception {
        com.nd.hy.android.platform.course.core.model.PlatformCatalog catalog =
                com.nd.hy.android.elearning.course.data.EleCourseClient.getRestAdapter()
                        .create(com.nd.hy.android.platform.course.core.views.content.CatalogApi.class)
                        .getCatalog(courseId).toBlocking().first();
        for (com.nd.hy.android.platform.course.core.model.PlatformCatalog part : catalog.getChildren()) {
            for (PlatformResource resource : part.getPlatformResources()) {
                if (resource.getUuid().equals(uuid)) {
                    return resource;
                }
            }
        }
        throw new AssertionError("no " + uuid);
    }
}
