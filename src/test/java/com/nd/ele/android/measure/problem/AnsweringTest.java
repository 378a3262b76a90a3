/*
 * Drives the exam answering screen end to end under Robolectric. Each test starts an exam session
 * through the problem service and opens the activity with a config carried in the intent. It then
 * clicks or types answers into the quiz layout and reads the outcome back from the same service.
 * The answer helper blocks until a paper has loaded, so lookups of the quiz layout's children by
 * index find real views. Submitting always runs through the submit view, the dialog fragment
 * tagged showAutoSubmitDialog and its positive button. The server is read only after
 * waitUntilFinishing has seen the activity finish.
 */
package com.nd.ele.android.measure.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.view.MeasureProblemActivity;
import com.nd.hy.android.ele.exam.ExamTestSupport;
import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserAnswerAttachment;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.problem.core.model.answer.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Answering an exam with the response title bar and the blank and brief input views.
 */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {

    /**
     * Returned by ExamTestSupport.setUp and used as the context of every intent that opens the
     * answering activity.
     */
    private Application app;
    private DataLayer.ProblemService service;

    @Before
    public void setUp() throws Exception {
        app = ExamTestSupport.setUp();
        // Fetched after the support setup for each test, and shared by the tests and helpers both
        // to start exams and to read saved or submitted answers back.
        service = DataLayer.getInstance().getProblemService();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including a failed one, so the support teardown always
        // pairs with the setup above.
        ExamTestSupport.tearDown();
    }

    /**
     * Puts the config into the intent as MEASURE_PROBLEM_CONFIG and starts the activity. It then
     * idles until the problem context counts at least one quiz and the quiz layout holds more than
     * one child. The tests treat child 1 of that layout as the question body, so returning earlier
     * would leave getChildAt(1) without a view.
     */
    private MeasureProblemActivity answer(MeasureProblemConfig config) throws Exception {
        Intent intent = new Intent(app, MeasureProblemActivity.class);
        intent.putExtra(MeasureProblemActivity.MEASURE_PROBLEM_CONFIG, config);
        final MeasureProblemActivity activity = ExamTestSupport.start(MeasureProblemActivity.class, intent);
        ExamTestSupport.idleUntil(new ExamTestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.getProblemContext().getQuizTotalCount() > 0 && quiz(activity).getChildCount() > 1;
            }
        });
        return activity;
    }

    /**
     * Looked up on every call rather than kept, because each showQuiz changes what the layout
     * holds and the tests read its children again afterwards.
     */
    private static LinearLayout quiz(MeasureProblemActivity activity) {
        return (LinearLayout) activity.findViewById(R.id.ll_quiz);
    }

    /**
     * The tag doubles as the failure message if no fragment was added under it. The cast fails
     * with a ClassCastException if the fragment's dialog is not an AlertDialog.
     */
    private static AlertDialog dialog(MeasureProblemActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void answersAreSavedEveryIntervalAndSubmittedAfterAsking() throws Exception {
        // The exam is started before its detail is read. The detail then supplies the session used
        // both by the config and by the later read of saved answers.
        service.startExam("e1").toBlocking().first();
        ExamDetail detail = service.getExamDetail("e1").toBlocking().first();
        MeasureProblemActivity activity = answer(MeasureProblemConfigHelper.createMeasureProblemConfig(detail,
                MeasureType.EXAM, MeasureProblemType.RESPONSE));

        // Question 1 (single choice), 4 (two blanks) and 5 (brief) answered by typing.
        ((CheckBox) ((ViewGroup) quiz(activity).getChildAt(1)).getChildAt(1)).performClick();
        // Quiz indexes count from zero: showQuiz(3) shows question 4. Child 1 of its layout holds
        // one row per blank, so rows 0 and 1 are the two blanks.
        activity.showQuiz(3);
        ViewGroup blanks = (ViewGroup) quiz(activity).getChildAt(1);
        ((EditText) blanks.getChildAt(0).findViewById(R.id.tv_blank_content)).setText("main");
        ((EditText) blanks.getChildAt(1).findViewById(R.id.tv_blank_content)).setText("static");
        activity.showQuiz(4);
        ((EditText) quiz(activity).findViewById(R.id.et_input)).setText("It frees memory.");
        // Index 4 is question 5. The typed text is already in the answer model without any further
        // step, which the next assert checks.
        Answer brief = activity.getProblemContext().getUserAnswer(4);
        assertEquals("It frees memory.", brief.getContentStr());
        // Sub answer 1 of question 4 is the second blank, typed as "static" above.
        assertEquals("static", activity.getProblemContext().getUserAnswer(3).getSubAnswer(1).getContentStr());

        // Three unsaved answers reach the interval's two: saved on the first 10 s mark after the
        // first interval.
        ExamTestSupport.tick(20);
        // Gives the save started by the ticks time to run before the server is queried.
        ExamTestSupport.idle(1000);
        List<AnswerInfo> saved = service.getAnswers(detail.getSessionId()).toBlocking().first();
        // Three saved answers: questions 1, 4 and 5. The two blanks of question 4 count as one
        // answer.
        assertEquals(3, saved.size());

        activity.findViewById(R.id.tv_submit).performClick();
        ExamTestSupport.idle(300);
        // The same dialog tag serves both the confirm-before-submit question here and the
        // time-over notice in the timed test.
        AlertDialog submit = dialog(activity, "showAutoSubmitDialog");
        // With three questions answered and two reported unanswered, the paper of e1 has five
        // questions.
        assertTrue(ExamTestSupport.findText(submit.getWindow().getDecorView(),
                "2 questions are not answered yet. Submit anyway?") != null);
        submit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Server reads below are made only once the activity is finishing, so they see the
        // submission.
        waitUntilFinishing(activity);

        // Submitted: marked on the server and handed on to the result page.
        ExamDetail submitted = service.getExamDetail("e1").toBlocking().first();
        assertNotNull(submitted.getUserExamData().getSubmitTime());
        // The scores and remaining chances are read from the server's exam detail, not from the
        // activity.
        assertEquals(20f, submitted.getUserExamData().getObjectScore(), 0.001);
        // After this one submission, e1 offers no further attempt.
        assertEquals(0, submitted.getExamChance());
    }

    @Test
    public void aTimedExamSubmitsAtZero() throws Exception {
        // Unlike the first test, the config here is built by hand from the started session instead
        // of from the exam detail.
        UserExam userExam = service.startExam("e6").toBlocking().first();
        // The ticks below show that setExamDuration(3) sets a countdown of three seconds.
        MeasureProblemActivity activity = answer(new MeasureProblemConfig.Builder()
                .setExamId("e6").setSessionId(userExam.getSessionId())
                .setMeasureType(MeasureType.EXAM).setMeasureProblemType(MeasureProblemType.RESPONSE)
                .setExamDuration(3).build());
        ((CheckBox) ((ViewGroup) quiz(activity).getChildAt(1)).getChildAt(1)).performClick();

        ExamTestSupport.tick(2);
        // After 2 of the 3 seconds the timer shows the one second left.
        assertEquals("00:00:01", ExamTestSupport.text(activity.getWindow().getDecorView(), R.id.tv_timer));
        ExamTestSupport.tick(1);
        // The last tick brings the timer to zero. The idle lets the automatic submit run and its
        // notice dialog appear before it is looked up.
        ExamTestSupport.idle(1500);
        AlertDialog done = dialog(activity, "showAutoSubmitDialog");
        assertNotNull(ExamTestSupport.findText(done.getWindow().getDecorView(), "Time is over, your answers were submitted"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntilFinishing(activity);
        // The single choice clicked on e6 yields an objective score of 10 once the timer has
        // submitted it.
        assertEquals(10f, service.getExamDetail("e6").toBlocking().first().getUserExamData().getObjectScore(), 0.001);
    }

    @Test
    public void aPaperLoadsUnderATurkishLocale() throws Exception {
        // The default locale is JVM-wide, so it is kept here and restored in finally, even if
        // loading fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            UserExam userExam = service.startExam("e6").toBlocking().first();
            MeasureProblemActivity activity = answer(new MeasureProblemConfig.Builder()
                    .setExamId("e6").setSessionId(userExam.getSessionId())
                    .setMeasureType(MeasureType.EXAM).setMeasureProblemType(MeasureProblemType.RESPONSE).build());
            // e6 holds two questions.
            assertEquals(2, activity.getProblemContext().getQuizTotalCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSavedSecondBlankTypedAgainIsSubmittedAsTheNewTextOnly() throws Exception {
        // Question 4 was saved with its second blank half typed ("stat"); the user completes it.
        UserExam userExam = startWithSaved("{\"question_id\":\"q4\",\"blanks\":[\"main\",\"stat\"]}");
        // Opening the activity after the save means it starts with question 4 partly answered on
        // the server.
        MeasureProblemActivity activity = answer(responseConfig(userExam));
        activity.showQuiz(3);
        ViewGroup blanks = (ViewGroup) quiz(activity).getChildAt(1);
        ((EditText) blanks.getChildAt(1).findViewById(R.id.tv_blank_content)).setText("static");
        submit(activity);
        // Both blanks reach the server. The saved first blank is kept, and the second is the full
        // typed text "static", not "stat" with more text added to it.
        assertEquals(Arrays.asList("main", "static"), serverAnswer(userExam, "q4").getBlanks());
    }

    @Test
    public void aSavedAnswerKeepsItsImageWhenEditedAndSubmitted() throws Exception {
        // Question 5 was saved with an image; the user edits its text.
        UserExam userExam = startWithSaved("{\"question_id\":\"q5\",\"content\":\"It frees\","
                + "\"attachments\":[{\"id\":\"a1\",\"url\":\"http://127.0.0.1/a1.png\"}]}");
        MeasureProblemActivity activity = answer(responseConfig(userExam));
        activity.showQuiz(4);
        ((EditText) quiz(activity).findViewById(R.id.et_input)).setText("It frees memory.");
        submit(activity);
        // Read from the server after the submit, so it shows what was actually stored, not the
        // activity's state.
        AnswerInfo submitted = serverAnswer(userExam, "q5");
        assertEquals("It frees memory.", submitted.getContent());
        List<UserAnswerAttachment> images = submitted.getAttachments();
        assertNotNull("the image was dropped", images);
        // The first attachment is still the one saved before the edit, with id a1.
        assertEquals("a1", images.get(0).getId());
    }

    /**
     * Starts e1 with one answer (JSON of the server) already saved on the server.
     */
    private UserExam startWithSaved(String answerJson) throws Exception {
        UserExam userExam = service.startExam("e1").toBlocking().first();
        // Jackson maps the fixture onto AnswerInfo, so each fixture is written in the form the
        // server uses for answers.
        AnswerInfo saved = new ObjectMapper().readValue(answerJson, AnswerInfo.class);
        // Saved as a list of one through the same service the activity uses, before any activity
        // is opened.
        service.saveAnswers(userExam.getSessionId(), Collections.singletonList(saved)).toBlocking().first();
        return userExam;
    }

    /**
     * Builds the same response-type exam config as the timed test, but without a duration.
     */
    private static MeasureProblemConfig responseConfig(UserExam userExam) {
        return new MeasureProblemConfig.Builder().setExamId(userExam.getExamId()).setSessionId(userExam.getSessionId())
                .setMeasureType(MeasureType.EXAM).setMeasureProblemType(MeasureProblemType.RESPONSE).build();
    }

    private static void submit(MeasureProblemActivity activity) throws Exception {
        activity.findViewById(R.id.tv_submit).performClick();
        // The pause lets the confirm dialog fragment be added before it is looked up by tag.
        ExamTestSupport.idle(300);
        dialog(activity, "showAutoSubmitDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntilFinishing(activity);
    }

    /**
     * Scans the session's saved answers in order and returns the first one for the question. An
     * AssertionError with the question id stands in for an absent answer, so the test fails with a
     * clear message.
     */
    private AnswerInfo serverAnswer(UserExam userExam, String questionId) {
        for (AnswerInfo answerInfo : service.getAnswers(userExam.getSessionId()).toBlocking().first()) {
            if (questionId.equals(answerInfo.getQuestionId())) {
                return answerInfo;
            }
        }
        throw new AssertionError("no answer to " + questionId + " on the server");
    }

    private static void waitUntilFinishing(final MeasureProblemActivity activity) throws Exception {
        ExamTestSupport.idleUntil(new ExamTestSupport.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        // Repeats the condition, so the test fails here if idleUntil returns while the activity is
        // still open.
        assertTrue(activity.isFinishing());
    }
}
