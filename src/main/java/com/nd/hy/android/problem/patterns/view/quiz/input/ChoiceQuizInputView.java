/*
 * Shows a choice quiz as a vertical list of check boxes, one per option, lettered from A, and
 * keeps the user's answer as the letters of the checked boxes. Each box starts checked if the
 * saved answer contains its letter. Every change rebuilds the answer from all boxes, stores it,
 * marks it changed and posts an answer-update event carrying the quiz and sub-quiz positions.
 * Except for the MULTIPLE type, checking one box clears the others, which gives single-choice
 * behaviour. The boxes only accept input when the quiz is in a response state and the whole
 * problem is not in review.
 */
package com.nd.hy.android.problem.patterns.view.quiz.input;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.nd.hy.android.problem.core.event.FlowEvent;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.NotifyListener;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.core.util.Arguments;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;

/**
 * 单选、多选、判断题的选项: 选中的选项字母(A, B, ...)即答案
 */
public class ChoiceQuizInputView implements QuizView {

    @Override
    public View onCreateView(final Context ctx, final ProblemContext problemContext, ProblemDataConfig dataConfig,
                             final int quizPosition, final int subQuizPosition) {
        Quiz quiz = problemContext.getQuiz(quizPosition, subQuizPosition);
        final Answer userAnswer = problemContext.getUserAnswerIfNullCreate(quizPosition, subQuizPosition);
        // Returns null, which the QuizView contract treats as nothing to show.
        if (quiz == null || userAnswer == null) {
            return null;
        }
        final boolean multiple = quiz.getQuizType().getTypeKey() == QuizTypeKey.MULTIPLE;
        // Events go to the hosting context when it implements NotifyListener; otherwise a listener
        // that does nothing is used, so the callback can always post.
        final NotifyListener notifyListener = ctx instanceof NotifyListener ? (NotifyListener) ctx : new NotifyListener.NoneNotifyListener();
        final boolean editable = problemContext.isResponseType(quizPosition) && !problemContext.isReviewResponseType();
        final LinearLayout llOptions = new LinearLayout(ctx);
        llOptions.setOrientation(LinearLayout.VERTICAL);
        String selected = userAnswer.getContentTrimStr();
        for (int i = 0; i < quiz.getOptionSize(); i++) {
            final String letter = String.valueOf((char) ('A' + i));
            CheckBox cbOption = new CheckBox(ctx);
            cbOption.setText(letter + ". " + quiz.getOptions().get(i));
            // The check uses contains, so a saved answer "AC" checks options A and C.
            cbOption.setChecked(selected.contains(letter));
            cbOption.setEnabled(editable);
            cbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    StringBuilder content = new StringBuilder();
                    for (int j = 0; j < llOptions.getChildCount(); j++) {
                        CheckBox option = (CheckBox) llOptions.getChildAt(j);
                        // In single choice, checking a box unchecks every other box. The listener
                        // is detached around setChecked so that call does not re-enter this
                        // callback. Putting back this box's listener works because every box's
                        // listener does the same work.
                        if (!multiple && option != buttonView && isChecked) {
                            option.setOnCheckedChangeListener(null);
                            option.setChecked(false);
                            option.setOnCheckedChangeListener(this);
                        }
                        // The answer is rebuilt in child order, so the letters are always
                        // ascending. Checking C and then A gives "AC". Unchecking the only checked
                        // box gives "".
                        if (option.isChecked()) {
                            content.append((char) ('A' + j));
                        }
                    }
                    userAnswer.setContent(content.toString());
                    userAnswer.updateDataChange();
                    notifyListener.postEvent(FlowEvent.create("problem.ON_UPDATE_ANSWER", Arguments.create()
                            .putInt("problem.core.QUIZ_POSITION", quizPosition)
                            .putInt("problem.core.SUB_QUIZ_POSITION", subQuizPosition).get()));
                }
            });
            llOptions.addView(cbOption);
        }
        return llOptions;
    }
}
