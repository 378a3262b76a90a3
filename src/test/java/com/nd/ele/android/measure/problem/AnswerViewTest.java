/*
 * Robolectric tests of the answer-review views, which show the standard answer against the user's
 * answer and let a subjective exercise be self-scored. setUp makes a themed FragmentActivity and
 * hands it to ProblemThemeManager. The helpers build a one-quiz model with a 20-point standard
 * score and a user answer. Each test puts these into the shared ProblemContext at index 0, creates
 * a view with onCreateView and checks its text, colours, drawable levels or score changes.
 */
package com.nd.ele.android.measure.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.view.helper.QuizViewHelper;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExamQuizObjectAnswerView;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExamQuizSubjectAnswerView;
import com.nd.ele.android.measure.problem.view.quiz.answer.ExerciseQuizSubjectAnswerView;
import com.nd.ele.android.measure.problem.view.widget.AddSubView;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizType;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.utils.ProblemThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Answer review views, standard against user answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerViewTest {

    private Context context;
    /**
     * Shared by every view made in a test. Each new view reads whatever quiz list and user answer
     * 0 were set last.
     */
    private final ProblemContext problemContext = new ProblemContext();

    @Before
    public void setUp() {
        // A FragmentActivity: the HTML answers are shown only in one.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // The theme is set before the context is handed to ProblemThemeManager, so the views are
        // built with the problem theme.
        activity.setTheme(R.style.HyeeProblemTheme);
        context = activity;
        ProblemThemeManager.setThemeContext(context);
        problemContext.setType(ProblemContext.Type.ANALYSE);
    }

    /**
     * Builds a quiz with options a, b and c and the given standard answer content. It stores 20
     * under QUIZ_STANDARD_SCORE_VALUE, the cap the self-score test reaches from 19.
     */
    private static Quiz quiz(QuizTypeKey key, String standard) {
        QuizType type = QuizType.create(key);
        Quiz quiz = new Quiz("q", type, "Question ____ and ____");
        quiz.setOptions(Arrays.asList("a", "b", "c"));
        Answer answer = new Answer(type);
        answer.setContent(standard);
        quiz.setStandardAnswer(answer);
        quiz.putSerialExpand("QUIZ_STANDARD_SCORE_VALUE", 20f);
        return quiz;
    }

    /**
     * For a BLANK quiz, each content becomes one sub-answer in order; for any other type only
     * contents[0] is used, so at least one content is required. The result is stored as given. In
     * these tests 1 shows the right colour and 2 the error colour, and 0 with remote marking reads
     * as not answered.
     */
    private static Answer answer(Quiz quiz, int result, String... contents) {
        Answer answer = new Answer(quiz.getQuizType());
        if (quiz.getQuizType().getTypeKey() == QuizTypeKey.BLANK) {
            for (String content : contents) {
                Answer blank = new Answer();
                blank.setContent(content);
                answer.addSubAnswer(blank);
            }
        } else {
            answer.setContent(contents[0]);
        }
        answer.setResult(result);
        return answer;
    }

    /**
     * Always builds a fresh SINGLE quiz with standard answer "B". The quiz passed to answer() by
     * the caller only supplies the type.
     */
    private View objective(Answer userAnswer) {
        Quiz quiz = quiz(QuizTypeKey.SINGLE, "B");
        problemContext.setQuizzes(Arrays.asList(quiz));
        problemContext.setUserAnswer(0, userAnswer);
        return new ExamQuizObjectAnswerView().onCreateView(context, problemContext, new ProblemDataConfig(), 0, 0);
    }

    @Test
    public void objectiveAnswerRightWrongAndNotAnswered() {
        View right = objective(answer(quiz(QuizTypeKey.SINGLE, "B"), 1, "B"));
        TextView rightValue = (TextView) right.findViewById(R.id.tv_user_answer_value);
        assertEquals("B", ((TextView) right.findViewById(R.id.tv_standard_answer_value)).getText().toString());
        assertEquals("B", rightValue.getText().toString());
        assertEquals(context.getResources().getColor(R.color.hyee_answer_right), rightValue.getCurrentTextColor());
        // The answer box background is at level 0 for an answered quiz and level 1 for an
        // unanswered one. The state icon is at level 1 for a wrong answer.
        assertEquals(0, right.findViewById(R.id.rl_answer).getBackground().getLevel());

        View wrong = objective(answer(quiz(QuizTypeKey.SINGLE, "B"), 2, "A"));
        assertEquals(context.getResources().getColor(R.color.hyee_answer_error),
                ((TextView) wrong.findViewById(R.id.tv_user_answer_value)).getCurrentTextColor());
        assertEquals(1, ((ImageView) wrong.findViewById(R.id.iv_answer_state)).getDrawable().getLevel());

        // A null user answer shows "Not answered" and hides the user-answer label.
        View none = objective(null);
        assertEquals("Not answered", ((TextView) none.findViewById(R.id.tv_user_answer_value)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.tv_user_answer).getVisibility());
        assertEquals(1, none.findViewById(R.id.rl_answer).getBackground().getLevel());
    }

    @Test
    public void blankAnswersListEachBlankAndRemoteMarkingZeroIsNotAnswered() {
        // Blank 1 expects "main"; blanks 2 and 3 share the values "static" and "public static".
        // The view joins the indexes and the values with "、", one blank per line.
        Quiz blank = quiz(QuizTypeKey.BLANK, "[{\"index_list\":[1],\"value_list\":[\"main\"]},"
                + "{\"index_list\":[2,3],\"value_list\":[\"static\",\"public static\"]}]");
        problemContext.setQuizzes(Arrays.asList(blank));
        // The user fills blank 1 and leaves blank 2 empty, which is shown as "None".
        problemContext.setUserAnswer(0, answer(blank, 3, "main", ""));
        // With remote marking on, a user answer whose result is 0 is shown as "Not answered" even
        // though it has content, as the second part checks.
        QuizViewHelper.setRemoteMarkAnswer(problemContext, true);

        View view = new ExamQuizSubjectAnswerView().onCreateView(context, problemContext, new ProblemDataConfig(), 0, 0);
        assertEquals("Blank 1: main\nBlank 2、3: static、public static\n",
                ((TextView) view.findViewById(R.id.tv_standard_answer_value)).getText().toString());
        assertEquals("Blank 1: main\nBlank 2: None\n", ((TextView) view.findViewById(R.id.tv_user_answer_value)).getText().toString());

        // Marked remotely with result 0: not answered.
        problemContext.setUserAnswer(0, answer(blank, 0, "main", ""));
        view = new ExamQuizSubjectAnswerView().onCreateView(context, problemContext, new ProblemDataConfig(), 0, 0);
        assertEquals("Not answered", ((TextView) view.findViewById(R.id.tv_user_answer_value)).getText().toString());
    }

    @Test
    public void exerciseSelfScoreWritesTheScoreUpToTheQuizScore() {
        Quiz brief = quiz(QuizTypeKey.BRIEF, "It frees memory.");
        problemContext.setQuizzes(Arrays.asList(brief));
        Answer userAnswer = answer(brief, 0, "Memory is freed.");
        // Starts at 19 of 20. The first add raises the score to 20 and sets the answer version to
        // 1; the second add leaves it at 20.
        userAnswer.setScore(19);
        problemContext.setUserAnswer(0, userAnswer);

        View view = new ExerciseQuizSubjectAnswerView().onCreateView(context, problemContext, new ProblemDataConfig(), 0, 0);
        AddSubView score = (AddSubView) view.findViewById(R.id.asv_score);
        ViewGroup buttons = score;
        // Child 3 of the AddSubView is the add button these tests press.
        View add = buttons.getChildAt(3);
        add.performClick();
        assertEquals(20f, userAnswer.getScore(), 0.001);
        assertEquals(1, userAnswer.getVersion());
        add.performClick();
        assertEquals(20f, userAnswer.getScore(), 0.001);

        // An unanswered quiz cannot be scored.
        problemContext.setUserAnswer(0, answer(brief, 0, ""));
        view = new ExerciseQuizSubjectAnswerView().onCreateView(context, problemContext, new ProblemDataConfig(), 0, 0);
        assertFalse(((ViewGroup) view.findViewById(R.id.asv_score)).getChildAt(3).isEnabled());
        assertTrue(view.findViewById(R.id.asv_score).getVisibility() == View.VISIBLE);
    }
}
