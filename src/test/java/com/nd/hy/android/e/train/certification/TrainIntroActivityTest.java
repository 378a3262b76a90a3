/*
 * Exercises the training introduction page for several users and trainings served by the local
 * servers. start signs the user in, goes to the page's component address, builds the activity from
 * the queued intent and waits until the loading view is gone. The button and studyBar helpers
 * return null when their view is hidden, so tests can assert that a control is absent. Tests cover
 * enrolling and studying, the intro tab's texts and tab arguments, and the bottom button's text
 * per training state. They also cover the unlock dialogs and what happens to the tip dialog on
 * rotation.
 */
package com.nd.hy.android.e.train.certification;

import static com.nd.hy.android.course.CourseTestUtil.idle;
import static com.nd.hy.android.course.CourseTestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.ele.android.coin.certificate.main.viewpresenter.available.AvailableCoinCertificateDialogFragment;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.activity.EleTrainCertificationTrainIntroActivity;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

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


@RunWith(RobolectricTestRunner.class)
public class TrainIntroActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
    }

    @After
    public void tearDown() {
        // UCManager is a singleton, so signing out first keeps one test's login from leaking into
        // the next.
        UCManager.getInstance().logout();
        StubServers.stop();
    }



    /** Opens the training page from its page address, as the app does, and waits for its state. */
    private FragmentActivity open(String user, String trainId, String title) throws Exception {
        return start(user, trainId, title).get();
    }

    private ActivityController<EleTrainCertificationTrainIntroActivity> start(String user, String trainId, String title)
            throws Exception {
        // The password is the user name followed by 123; the page then loads that user's state for
        // the training.
        UCManager.getInstance().login(user, user + "123");
        // Only spaces in the title are escaped, so "Machine Learning" goes into the address as
        // "Machine%20Learning".
        AppFactory.instance().goPage(app, "cmp://com.nd.hy.elearning/trainInfo?targetId=" + trainId
                + "&targetName=" + title.replace(" ", "%20"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<EleTrainCertificationTrainIntroActivity> controller =
                Robolectric.buildActivity(EleTrainCertificationTrainIntroActivity.class, intent).setup();
        final FragmentActivity activity = controller.get();
        // The result of the wait is not checked, and callers' assertions catch a timeout. The
        // extra 300 ms idle lets work queued after loading run before views are read.
        idleUntil(10000, () -> activity.findViewById(R.id.ele_etc_fg_train_intro_loading).getVisibility() == View.GONE);
        idle(300);
        return controller;
    }

    private static String button(FragmentActivity activity) {
        TextView button = (TextView) activity.findViewById(R.id.ele_etc_enroll_train_button);
        // Returns null when the button is hidden, as it is for a training the user is already
        // studying.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : null;
    }

    private static String studyBar(FragmentActivity activity) {
        View bar = activity.findViewById(R.id.rl_current_job_container);
        // Returns the bar's action text, "Start studying" or "Continue" in these tests, or null
        // while the bar is hidden.
        return bar.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.tv_job_list_start)).getText().toString() : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The course study page the training opened, by its course id. */
    private String startedCourse() {
        // Each call consumes the next queued start intent, so call it once per launch the test
        // expects.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("courseId");
    }

    @Test
    public void enrolInAnOpenTrainingThenStartStudying() throws Exception {
        final FragmentActivity activity = open("alice", "t-java", "Java Engineer Certification");
        assertEquals("Java Engineer Certification",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.ctl_train_intro)).getTitle().toString());
        assertEquals("Enrol now (29 seats left)", button(activity));
        final ViewGroup exams = (ViewGroup) activity.findViewById(R.id.ll_ele_etc_exams);
        // Exam rows are added after the page loads, so the test waits for the single row before
        // clicking it.
        idleUntil(10000, () -> exams.getChildCount() == 1);
        // Before enrolment, clicking the exam only shows a toast and starts nothing.
        exams.getChildAt(0).performClick();
        assertEquals("You can study once you are enrolled and the training has started",
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ele_etc_enroll_train_button).performClick();
        // Enrolling makes the study bar visible, which is what the wait watches.
        idleUntil(10000, () -> studyBar(activity) != null);
        assertEquals("You are enrolled", ShadowToast.getTextOfLatestToast());
        assertEquals("Start studying", studyBar(activity));
        activity.findViewById(R.id.rl_current_job_container).performClick();
        assertEquals("c1", startedCourse());
        // After enrolment, the same exam row opens the exam preparation page instead of a toast.
        exams.getChildAt(0).performClick();
        Intent exam = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamPrepareActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void introTabGetsTheTrainingAndItsArguments() throws Exception {
        FragmentActivity activity = open("alice", "t-ml", "Machine Learning");
        // getRootView gives the window's root, so text() can reach the views of the intro tab.
        View intro = activity.findViewById(R.id.tv_ele_etc_trian_intro_tab_train_title).getRootView();
        assertEquals("Machine Learning (voucher or Java)", text(intro, R.id.tv_ele_etc_trian_intro_tab_train_title));
        assertEquals("0 enrolled", text(intro, R.id.tv_ele_etc_train_intro_tab_enroll_amount));
        assertEquals("1 courses, 2.0 hours", text(intro, R.id.tv_ele_etc_train_intro_include_learn));
        assertEquals("Enrolment: 2016-01-01 to 2099-12-31", text(intro, R.id.tv_train_intro_enroll_duration));
        assertEquals("To unlock: use an e-coin certificate, or pass the pre-trainings:",
                text(intro, R.id.tv_ele_etc_train_unlock_content));
        // Every tab fragment must carry the training id as its train_id argument.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            assertEquals("t-ml", tab.getArguments().getString("train_id"));
        }

        ViewGroup preTrains = (ViewGroup) activity.findViewById(R.id.ll_ele_trc_pre_trains);
        assertEquals(1, preTrains.getChildCount());
        View preTrain = preTrains.getChildAt(0);
        assertEquals(0, ((ImageView) preTrain.findViewById(R.id.iv_ele_etc_pre_train_state)).getDrawable().getLevel());
        // Clicking the pre-training's title opens that training, t-java, passed on as train_id.
        preTrain.findViewById(R.id.tv_ele_etc_pre_train_course_title).performClick();
        assertEquals("t-java", shadowOf(app).getNextStartedActivity().getStringExtra("train_id"));

        // A second page opened in the same test, signed in as bob; text() reads from the decor
        // view because it takes a root view.
        activity = open("bob", "t-safety", "Workplace Basics");
        assertEquals("Study time: 30 days", text(activity.getWindow().getDecorView(), R.id.tv_train_intro_study_duration));
    }

    @Test
    public void theBottomButtonFollowsSeatsWindowsAndRegistrationType() throws Exception {
        FragmentActivity full = open("alice", "t-full", "Android Advanced Training");
        assertEquals("No seats left", button(full));
        full.findViewById(R.id.ele_etc_enroll_train_button).performClick();
        idle(300);
        // A null latest toast shows the click on a full training gave no feedback at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each case closes enrolment differently: a future window shows its opening date, then a
        // finished training, offline registration, and a previous enrolment of bob's.
        assertEquals("Enrolment opens (2099-01-01)", button(open("alice", "t-future", "Cloud")));
        assertEquals("The training is over", button(open("alice", "t-over", "Office")));
        assertEquals("Enrolment is done offline", button(open("alice", "t-offline", "Leadership")));
        assertEquals("Enrol again", button(open("bob", "t-review", "Project Management")));

        // For alice, t-review needs approval, so after the click the button switches to "Waiting
        // for approval" once the server answers.
        final FragmentActivity review = open("alice", "t-review", "Project Management");
        review.findViewById(R.id.ele_etc_enroll_train_button).performClick();
        idleUntil(10000, () -> "Waiting for approval".equals(button(review)));
        assertEquals("Enrolled, waiting for approval", ShadowToast.getTextOfLatestToast());

        FragmentActivity safety = open("alice", "t-safety", "Workplace Basics");
        // alice is already studying t-safety, so the bottom button is hidden and only the study
        // bar shows.
        assertNull(button(safety));
        assertEquals("Start studying", studyBar(safety));

        // bob has studied t-java before, so the bar continues from the last course, which opens as
        // c17.
        FragmentActivity studying = open("bob", "t-java", "Java Engineer Certification");
        assertEquals("Continue", studyBar(studying));
        assertEquals("Last studied: SQL Queries",
                ((TextView) studying.findViewById(R.id.tv_job_list_current_job)).getText().toString());
        studying.findViewById(R.id.rl_current_job_container).performClick();
        assertEquals("c17", startedCourse());
    }

    @Test
    public void lockedTrainingsOfferTheRightUnlockWay() throws Exception {
        FragmentActivity both = open("alice", "t-ai", "Deep Learning");
        // t-ai needs both the pre-trainings and a certificate, so the tip explains the order and
        // has no cancel button to use a certificate straight away.
        assertEquals("Unlock the training", button(both));
        both.findViewById(R.id.ele_etc_enroll_train_button).performClick();
        idle(200);
        // The tip is a DialogFragment added under the tag TipDialog.
        DialogFragment tip = (DialogFragment) both.getSupportFragmentManager().findFragmentByTag("TipDialog");
        assertEquals("Pass the pre-trainings first, then use an e-coin certificate to unlock this training.",
                text(tip.getView(), R.id.tv_ele_etc_dialog_content));
        assertEquals(View.GONE, tip.getView().findViewById(R.id.tv_ele_etc_dialog_cancel).getVisibility());

        // t-ml accepts either way, so the tip's cancel button opens the available coin-certificate
        // dialog.
        FragmentActivity either = open("alice", "t-ml", "Machine Learning");
        either.findViewById(R.id.ele_etc_enroll_train_button).performClick();
        idle(200);
        tip = (DialogFragment) either.getSupportFragmentManager().findFragmentByTag("TipDialog");
        tip.getView().findViewById(R.id.tv_ele_etc_dialog_cancel).performClick();
        idle(200);
        assertNotNull(either.getSupportFragmentManager().findFragmentByTag(AvailableCoinCertificateDialogFragment.TAG));

        // bob can enrol in t-ml directly, unlike alice, who must unlock it first.
        assertEquals("Enrol now", button(open("bob", "t-ml", "Machine Learning")));
    }

    @Test
    public void theUnlockTipClosesWhenTheScreenIsRotated() throws Exception {
        // start is used instead of open because the controller is needed for recreate.
        ActivityController<EleTrainCertificationTrainIntroActivity> controller = start("alice", "t-ml", "Machine Learning");
        controller.get().findViewById(R.id.ele_etc_enroll_train_button).performClick();
        idle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Rebuilt, the tip would have no text and a dead "use coupon" button; it closes instead.
        controller.recreate();
        idle(200);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("TipDialog"));
        // Every dialog shown during the test must be closed after the rebuild, not only the
        // fragment under TipDialog.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
