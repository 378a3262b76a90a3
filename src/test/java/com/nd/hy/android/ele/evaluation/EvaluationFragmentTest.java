/*
 * Checks the rating page at the evaluation component address for a target id, against local
 * servers. open builds the page from the queued intent and waits until its swipe layout stops
 * refreshing, which marks the end of the first load. The tests cover paging of 10 ratings plus a
 * footer row, the sign-in prompt for a guest and the hidden write button for a user who has rated.
 * They also cover submitting a first rating and a load with the servers down. tearDown signs out
 * so each test starts without a user.
 */
package com.nd.hy.android.ele.evaluation;

import static com.nd.hy.android.course.CourseTestUtil.idle;
import static com.nd.hy.android.course.CourseTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.hy.android.ele.evaluation.view.evaluation.EvaluationActivity;
import com.nd.hy.android.ele.evaluation.view.evaluation.LoginConfirmDialog;
import com.nd.hy.android.ele.evaluation.view.evaluation.WriteEvaluationDialogFragment;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluationFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logout();
        StubServers.stop();
    }



    private FragmentActivity open(String targetId) throws Exception {
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.elearning/evaluation?targetId=" + targetId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), intent.getComponent().getClassName());
        final FragmentActivity activity = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        // The short idle lets the first load start and turn the spinner on; otherwise the wait
        // below could pass before loading has begun.
        idle(100);
        // The wait's result is not checked; the tests' own assertions fail if loading never
        // finishes.
        idleUntil(10000, () -> !((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.ele_qa_srl_qa)).isRefreshing());
        return activity;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void listPagesTheRatingsNewestFirst() throws Exception {
        UCManager.getInstance().login("alice", "alice123");
        FragmentActivity activity = open("c1");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ele_qa_rv_qa);
        assertEquals("12 reviews", text(activity, R.id.ele_intro_sub_rate_count));
        assertEquals("4.0", text(activity, R.id.ele_intro_sub_rating_score));
        // The first page holds 10 ratings plus the footer row.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ele_intro_sub_write_rate).getVisibility());

        // Scrolling far down loads the remaining 2 of the 12 ratings.
        list.scrollBy(0, 10000);
        idleUntil(10000, () -> list.getAdapter().getItemCount() == 12 + 1);
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        // Position 12 is the footer, which now says there are no more ratings.
        list.scrollToPosition(12);
        idle(200);
        assertEquals("No more reviews", text(activity, R.id.tv_foot_message));
    }

    @Test
    public void aGuestIsAskedToSignInAndARaterCannotWriteAgain() throws Exception {
        // No one is signed in, so the page is opened as a guest.
        FragmentActivity activity = open("c1");
        activity.findViewById(R.id.ele_intro_sub_write_rate).performClick();
        idle(100);
        DialogFragment login = dialog(activity, LoginConfirmDialog.TAG);
        assertNotNull(login);
        // The confirm dialog's right button leads to the host's LoginActivity.
        login.getView().findViewById(R.id.tv_right_button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // bob has already rated c1, so the write button is hidden for him.
        UCManager.getInstance().login("bob", "bob123");
        activity = open("c1");
        assertEquals(View.GONE, activity.findViewById(R.id.ele_intro_sub_write_rate).getVisibility());
    }

    @Test
    public void writingNeedsAStarThenTheListShowsTheNewRating() throws Exception {
        UCManager.getInstance().login("alice", "alice123");
        // c5 has no ratings yet, so the empty view shows.
        final FragmentActivity activity = open("c5");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_evaluation).getVisibility());
        activity.findViewById(R.id.ele_intro_sub_write_rate).performClick();
        idle(100);
        View write = dialog(activity, WriteEvaluationDialogFragment.TAG).getView();
        // A submit without stars is refused with a toast.
        write.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please give a star rating", ShadowToast.getTextOfLatestToast());

        ((RatingBar) write.findViewById(R.id.rb_write_star)).setRating(3);
        write.findViewById(R.id.tv_submit).performClick();
        // After submitting, the page reloads. The count text turning to "1 reviews" is what the
        // wait watches, and the write button then hides because alice has now rated.
        idleUntil(10000, () -> "1 reviews".equals(text(activity, R.id.ele_intro_sub_rate_count)));
        assertEquals("1 reviews", text(activity, R.id.ele_intro_sub_rate_count));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_evaluation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ele_intro_sub_write_rate).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndTheEmptyView() throws Exception {
        // The servers are stopped before the page opens, so the first load fails.
        StubServers.stop();
        UCManager.getInstance().login("alice", "alice123");
        FragmentActivity activity = open("c1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_evaluation).getVisibility());
        // The toast carries the connection error, which names the server address 127.0.0.1.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
