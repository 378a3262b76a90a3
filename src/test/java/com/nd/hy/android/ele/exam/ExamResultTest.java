/*
 * Opens ExamResultActivity and ExerciseResultActivity against the test server and checks the
 * score, pass status and retry-button texts. A standard result and a custom result are tested for
 * the exam page, and for the exercise page one exam id is used per status. Each test builds an
 * intent with the helper examResult or by hand, starts it through ExamTestSupport.start and then
 * polls the looper with waitForText until the server's answer fills a view. setUp signs in the
 * first account, and switching accounts means logging in again before starting the next activity.
 */
package com.nd.hy.android.ele.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.app.StubServers;
import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.view.result.ExamResultActivity;
import com.nd.hy.android.ele.exam.view.result.ExerciseResultActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The exam result (standard and custom) and the exercise result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {

    /**
     * The application returned by setUp, used as the context for every intent.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ExamTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExamTestSupport.tearDown();
    }

    /**
     * Packs the four extras that ExamResultActivity reads into one bundle. userExam may be null,
     * as in the standard-result test that waits for the score from the server, while the custom
     * test passes a UserExam whose result text is shown without waiting.
     */
    private Activity examResult(String examId, MeasureType measureType, UserExam userExam) throws Exception {
        Intent intent = new Intent(app, ExamResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXAM_ID", examId);
        bundle.putBoolean("ANALYSIS_ALLOWED", true);
        bundle.putSerializable("MEASURE_TYPE", measureType);
        bundle.putSerializable("USER_EXAM", userExam);
        intent.putExtras(bundle);
        return ExamTestSupport.start(ExamResultActivity.class, intent);
    }

    /**
     * Relies on ExamTestSupport.idleUntil, which stops after 5 s without failing, so a view that
     * never fills shows up as a failed assertEquals afterwards rather than a timeout.
     */
    private static void waitForText(final Activity activity, final int id) throws Exception {
        ExamTestSupport.idleUntil(new ExamTestSupport.Condition() {
            @Override
            public boolean holds() {
                TextView view = (TextView) activity.findViewById(id);
                // A view that is missing or still empty keeps the loop running.
                return view != null && view.getText().length() > 0;
            }
        });
    }

    @Test
    public void examResultShowsScoreBadgeAndRetry() throws Exception {
        // The first account scores 40 points on e1, below the pass mark of 60 that the second
        // account reaches.
        Activity alice = examResult("e1", MeasureType.EXAM, null);
        waitForText(alice, R.id.tv_score);
        View root = alice.getWindow().getDecorView();
        assertEquals("40 points", ExamTestSupport.text(root, R.id.tv_score));
        assertEquals("Failed", ExamTestSupport.text(root, R.id.tv_sub_pass_status));
        // Alice has one chance left and her written answers wait for marking: she may start again.
        assertEquals("Start again", ExamTestSupport.text(root, R.id.tv_exam_result_retry));
        assertTrue(root.findViewById(R.id.tv_exam_result_retry).isEnabled());

        // Bob's 60 points equal the passing score: passed.
        UCManager.getInstance().login("bob", "bob123");
        // The login above took effect before this activity was started, so this result is loaded
        // for the second account.
        Activity bob = examResult("e1", MeasureType.EXAM, null);
        waitForText(bob, R.id.tv_score);
        assertEquals("60 points", ExamTestSupport.text(bob.getWindow().getDecorView(), R.id.tv_score));
        // Equal to the passing score counts as passed.
        assertEquals("Passed", ExamTestSupport.text(bob.getWindow().getDecorView(), R.id.tv_sub_pass_status));
    }

    @Test
    public void customResultShowsTheTextAndSurvivesANetworkFailure() throws Exception {
        // user_exam_data holds only result_text, which is enough for the custom page to show the
        // text straight away.
        String json = "{\"exam_id\":\"e2\",\"session_id\":\"s1\",\"user_exam_data\":{\"result_text\":\"You scored 50 of 100 points.\"}}";
        UserExam userExam = ObjectMapperUtils.getMapperInstance().readValue(json, UserExam.class);
        Activity result = examResult("e2", MeasureType.EXAM_CUSTOM, userExam);
        View root = result.getWindow().getDecorView();
        // Asserted before any looper idling, so the custom text comes from the passed UserExam and
        // not from the server.
        assertEquals("You scored 50 of 100 points.", ExamTestSupport.text(root, R.id.tv_custom_result));
        // The retry label depends on the exam detail from the server, so the test waits for it.
        waitForText(result, R.id.tv_exam_result_retry);
        // Alice has not taken the quiz: one chance, "Start".
        assertEquals("Start", ExamTestSupport.text(root, R.id.tv_exam_result_retry));

        // Without the server the detail request fails: an error tip instead of a crash.
        StubServers.stop();
        // With the server stopped, the detail request of this second activity fails.
        Activity offline = examResult("e2", MeasureType.EXAM_CUSTOM, userExam);
        waitForText(offline, R.id.tv_tip_content);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_tip).getVisibility());
        // The failure shows the tip panel and leaves the activity open.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void exerciseResultLabelsTheButtonByStatus() throws Exception {
        // e3 is disabled (0), e1 retried (16), e4 is over (101), e5 not started (112), x2 done (32).
        String[][] cases = {{"e3", "Disabled", "false"}, {"e1", "Start again", "true"}, {"e4", "Time is over", "false"},
                {"e5", "Start", "true"}, {"x2", "Start again", "true"}};
        // Each row holds the exam id, the expected button text and the expected enabled state as
        // "true" or "false", parsed below.
        for (String[] c : cases) {
            Intent intent = new Intent(app, ExerciseResultActivity.class);
            // Only the exam id is set; the page fetches everything else for that id.
            intent.putExtra("EXAM_CONFIG", new MeasureProblemConfig.Builder().setExamId(c[0]).build());
            Activity result = ExamTestSupport.start(ExerciseResultActivity.class, intent);
            waitForText(result, R.id.tv_exam_result_retry);
            View root = result.getWindow().getDecorView();
            // The exam id is the assertion message, so a failing row names its case.
            assertEquals(c[0], c[1], ExamTestSupport.text(root, R.id.tv_exam_result_retry));
            assertEquals(c[0], Boolean.parseBoolean(c[2]), root.findViewById(R.id.tv_exam_result_retry).isEnabled());
            // The exercise page hides the pass status for every status.
            assertEquals(View.GONE, root.findViewById(R.id.tv_sub_pass_status).getVisibility());
        }
        // Status 0 also tells that the exam is disabled.
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
