/*
 * Drives CompulsoryMainActivity against a CompulsoryServer started for each test: the first
 * account has four banners, a task and study inside and outside the last month, while the second
 * has one banner and no task. open signs in a user and builds the activity, and the wait helpers
 * then move real time and the main looper's clock and draw a frame, so background answers and the
 * banner roll both go ahead. The field activity always points to the activity opened last, and
 * view, draw and the waits all read it. tearDown destroys every activity that was opened and then
 * stops the server.
 */
package com.nd.hy.android.elearning.compulsory.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.hy.android.platform.course.core.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.app.stubserver.CompulsoryServer;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.course.activity.CourseListActivity;
import com.nd.hy.android.e.train.certification.library.view.activity.EleTrainCertificationTrainIntroActivity;
import com.nd.hy.android.elearning.compulsory.R;
import com.nd.hy.android.elearning.compulsory.view.task.rank.TaskRankActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The compulsory-course main screen against the stand-in server (alice: 4 banners, a task due this
 * week, study in the last month and before it; bob: no task, 1 banner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    /**
     * The test that idleUntil polls after each step.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Every controller built by open, so tearDown can pause, stop and destroy each one, including
     * the first activity of a test that opens two.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by open, so after a second open all helpers work on the new activity.
     */
    private Activity activity;

    /**
     * A new server for each test; some tests stop it and start it again.
     */
    private CompulsoryServer server;

    @Before
    public void setUp() throws Exception {
        server = new CompulsoryServer();
        server.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * The login has to come before the activity is built, so its first requests go out for this
     * user; the password is the user name followed by "123".
     */
    private Activity open(String user) throws Exception {
        UCManager.getInstance().login(user, user + "123");
        ActivityController<CompulsoryMainActivity> controller =
                Robolectric.buildActivity(CompulsoryMainActivity.class).setup();
        controllers.add(controller);
        activity = controller.get();
        return activity;
    }

    /**
     * Each round sleeps 20 ms of real time for background requests, moves the looper clock 20 ms
     * so delayed posts such as the banner roll come due, runs the pending tasks and draws a frame;
     * after 8 s it stops and, unlike ExamTestSupport.idleUntil, fails the test.
     */
    private void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            draw();
        }
        assertTrue("condition not reached", condition.holds());
    }

    /**
     * The same steps for a fixed time with no condition; the do-while runs at least one round even
     * for 0 ms.
     */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            draw();
        } while (System.currentTimeMillis() < end);
    }

    /** One frame: lets a running pager scroll go on. */
    private void draw() {
        // Draws the whole window into a bitmap of its size, so the window must already be laid out
        // with a non-zero size, as Bitmap.createBitmap rejects a zero width or height.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
    }

    /**
     * Unchecked cast to the type the caller expects, so a wrong type fails only at the caller.
     */
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * The screen counts as loaded when the loading view is gone, the banner pager has bannerPages
     * pages and the study line has text. Four banners give 6 pages and one banner gives 1, as the
     * wrap tests below show: a copy page at each end around the real ones.
     */
    private void waitLoaded(final int bannerPages) throws Exception {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                ViewPager banners = view(R.id.re_viewpager);
                return view(R.id.vg_empty_container).getVisibility() == View.GONE
                        && banners.getAdapter().getCount() == bannerPages
                        && ((TextView) view(R.id.tv_study_status)).length() > 0;
            }
        });
    }

    /**
     * Finds the selected dot by the drawable resource ele_f_dot_focused inside the first child of
     * ll_points; a second focused dot fails the test, and no focused dot gives -1.
     */
    private int selectedDot() {
        ViewGroup dots = (ViewGroup) ((ViewGroup) view(R.id.ll_points)).getChildAt(0);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.ele_f_dot_focused) {
                assertEquals("one dot selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    /**
     * A down and an up at the same point 50 ms apart, which the pager handles as a tap.
     */
    private void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void opensWithLoadingThenBannersAndLastMonthStudy() throws Exception {
        open("alice");
        // Checked before any looper step, so the loading state is the screen before the server
        // answers.
        assertEquals(View.VISIBLE, view(R.id.vg_empty_container).getVisibility());
        assertEquals("Loading…", ((TextView) view(R.id.tv_empty)).getText().toString());

        waitLoaded(6);
        // the study of 45 days ago lies outside the last month
        TextView stat = view(R.id.tv_study_status);
        // The line has no share of the study from 45 days ago, so only the last month's figures
        // appear.
        assertEquals("Active 4 days, 160 minutes, 3 courses in the last month", stat.getText().toString());
        StyleSpan[] bold = ((Spanned) stat.getText()).getSpans(0, stat.length(), StyleSpan.class);
        // Three bold spans; the one at index 1 covers "160".
        assertEquals(3, bold.length);
        assertEquals(Typeface.BOLD, bold[1].getStyle());
        assertEquals("160", stat.getText().subSequence(((Spanned) stat.getText()).getSpanStart(bold[1]),
                ((Spanned) stat.getText()).getSpanEnd(bold[1])).toString());

        ViewPager banners = view(R.id.re_viewpager);
        // Page 0 is the copy of the last banner, so the first real banner sits at page 1 with dot
        // 0 selected.
        assertEquals(1, banners.getCurrentItem());
        assertEquals(0, selectedDot());
        // the roll: the next banner after 7 s, the dot following
        idle(7600);
        // About 7 s of looper time moves the roll one page on, to page 2 and dot 1.
        assertEquals(2, banners.getCurrentItem());
        assertEquals(1, selectedDot());
    }

    @Test
    public void theRollGoesOnAfterAParentTakesADragOverTheBanner() throws Exception {
        open("alice");
        waitLoaded(6);
        ViewPager banners = view(R.id.re_viewpager);
        // a vertical drag the page's scrolling parent takes over: the pager gets down, then cancel
        long now = SystemClock.uptimeMillis();
        // The down followed by a cancel stands for a parent taking over the gesture; the pager
        // never sees an up.
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 60, 0));
        // The roll must carry on after the cancel, so page 2 is reached as without a touch.
        idle(7600);
        assertEquals(2, banners.getCurrentItem());
    }

    @Test
    public void rollingPastTheLastBannerWrapsToTheFirst() throws Exception {
        open("alice");
        waitLoaded(6);
        ViewPager banners = view(R.id.re_viewpager);
        // Page 4 is the fourth and last real banner, dot 3.
        banners.setCurrentItem(4, false);
        assertEquals(3, selectedDot());
        // Page 5 is the copy of the first banner; the pager then jumps to page 1, which the loop
        // waits for, and dot 0 is selected again.
        banners.setCurrentItem(5, true);
        final ViewPager pager = banners;
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertEquals(0, selectedDot());
    }

    @Test
    public void tappingABannerOpensThePageOfItsChannel() throws Exception {
        open("alice");
        waitLoaded(6);
        ViewPager banners = view(R.id.re_viewpager);
        // The expected page for each of the four banners, in banner order.
        String[] pages = {
                "cmp://com.nd.hy.elearning/trainInfo?targetId=101&targetName=New staff training",
                "cmp://com.nd.hy.elearning/jobInfo?targetId=202&targetName=Sales manager path",
                "cmp://com.nd.hy.elearning/courseInfo?targetId=303&targetName=Fire drill course"
                        + "&targetLogo=http://127.0.0.1:18089/v1/files/banner_other.png&targetType=1",
                "cmp://com.nd.hy.elearning/webUrlView?url=http://127.0.0.1:18089/v1/files/news.html"};
        for (int i = 0; i < pages.length; i++) {
            // i + 1 skips the copy page at 0.
            banners.setCurrentItem(i + 1, false);
            // Clearing the log leaves the last "Ln" entry as the one written for this tap.
            ShadowLog.clear();
            tap(banners);
            // the page the fragment opened through AppFactory, as it logs it
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ln");
            // The fragment logs the page it opens through AppFactory; the last entry is compared
            // with the expected page behind the fixed prefix.
            assertEquals("cmp:::::::1111:" + pages[i], logs.get(logs.size() - 1).msg);
            // The second banner (jobInfo) is only checked through the log; the others also check
            // the activity that was started.
            if (i == 0) {
                // the e-learning component opens the training of that id
                Intent train = shadowOf(activity).getNextStartedActivity();
                assertEquals(EleTrainCertificationTrainIntroActivity.class.getName(), train.getComponent().getClassName());
                assertEquals("101", train.getStringExtra("train_id"));
            } else if (i == 2) {
                // the course of that id on the course study page
                Intent course = shadowOf(activity).getNextStartedActivity();
                assertEquals(CourseStudyActivity.class.getName(), course.getComponent().getClassName());
                // The course id travels as a serializable extra holding the string "303".
                assertEquals("303", course.getSerializableExtra("courseId"));
            } else if (i == 3) {
                // the web address in the web view page
                assertEquals(WebViewActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void theTaskStateChoosesTheTabOrTheEmptyState() throws Exception {
        open("alice");
        waitLoaded(6);
        // With a task present, the main pager shows page 1 and the tabs are visible.
        assertEquals(1, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.sl_tab).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_all_empty).getVisibility());

        // A second open in the same test; activity now points to the second account's screen, and
        // tearDown still destroys both.
        open("bob");
        // One banner gives a single page without copies.
        waitLoaded(1);
        assertEquals(View.VISIBLE, view(R.id.ll_all_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, view(R.id.sl_tab).getVisibility());
        // one banner: no dots; the local rows are bob's own
        assertEquals(View.GONE, view(R.id.ll_points).getVisibility());
        // The empty state's button opens the course list once the looper runs.
        view(R.id.tv_find_all_course).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CourseListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankOpensTheRankPageAndTheRedDotMarksTheTodayTab() throws Exception {
        open("alice");
        waitLoaded(6);
        // clicks less than 500 ms apart count as one
        Thread.sleep(600);
        // Sleeping past the 500 ms window above makes this click count.
        view(R.id.rl_rank_bt).performClick();
        assertEquals(TaskRankActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A sticky event, so the fragment receives it once the looper runs; true shows the message
        // view of tab 0 in color13 and leaves tab 1 hidden.
        EventBus.postEventSticky("ele_f_set_red_dot", true);
        ShadowLooper.idleMainLooper();
        SlidingTabLayout tabs = view(R.id.sl_tab);
        RoundTextView dot = tabs.getMsgView(0);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color13),
                ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, tabs.getMsgView(1).getVisibility());

        // The same event with false hides the dot again.
        EventBus.postEventSticky("ele_f_set_red_dot", false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheNetworkErrorAndRetryFetchesAgain() throws Exception {
        // The server is stopped before open, so the first load fails.
        server.stop();
        open("alice");
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return view(R.id.tv_retry).getVisibility() == View.VISIBLE;
            }
        });
        // The failure replaces the loading text with a network error message in the same empty
        // view.
        assertTrue(((TextView) view(R.id.tv_empty)).getText().toString().startsWith("Network error"));
        assertEquals(View.VISIBLE, view(R.id.vg_empty_container).getVisibility());

        // The server is back before the retry.
        server.start();
        // clicks less than 500 ms apart count as one
        Thread.sleep(600);
        view(R.id.tv_retry).performClick();
        // The retry shows the loading text right away, before the looper runs.
        assertEquals("Loading…", ((TextView) view(R.id.tv_empty)).getText().toString());
        waitLoaded(6);
        // After the retry the screen ends in the same state as a first load that succeeded.
        assertEquals(1, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void storedBannersShowWhenTheServerIsDown() throws Exception {
        // The first open lets the fragment keep the loaded banners.
        open("alice");
        waitLoaded(6);
        server.stop();
        // Opened again with the server down, the screen still reaches 6 banner pages and study
        // text, so they come from what was stored earlier.
        open("alice");
        waitLoaded(6);
        // No retry button means the failed requests did not switch to the error state.
        assertFalse(view(R.id.tv_retry).getVisibility() == View.VISIBLE);
        assertNotNull(((TextView) view(R.id.tv_study_status)).getText());
    }
}
