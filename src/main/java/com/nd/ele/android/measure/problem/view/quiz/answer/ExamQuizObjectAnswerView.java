/*
 * Builds the analysis view for an objective quiz. It shows the trimmed standard answer and the
 * user's trimmed answer, coloured right, wrong or undone. A result of 1 counts as right. That
 * single test sets both the text colour and the drawable level of the answer background and state
 * icon: 0 for right, 1 otherwise.
 */
package com.nd.ele.android.measure.problem.view.quiz.answer;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.R;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.quiz.QuizView;
import com.nd.hy.android.problem.patterns.view.utils.ProblemThemeManager;

public class ExamQuizObjectAnswerView implements QuizView {

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.hyee_view_object_quiz_answer;
    }

    @Override
    public View onCreateView(Context ctx, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition) {
        Quiz quiz = problemContext.getQuiz(quizPosition, subQuizPosition);
        if (quiz == null) {
            return null;
        }

        View rootView = LayoutInflater.from(ctx).inflate(getLayoutId(), null);
        RelativeLayout rlAnswer = (RelativeLayout) rootView.findViewById(R.id.rl_answer);
        TextView tvStandardAnswerValue = (TextView) rootView.findViewById(R.id.tv_standard_answer_value);
        TextView tvUserAnswer = (TextView) rootView.findViewById(R.id.tv_user_answer);
        TextView tvUserAnswerValue = (TextView) rootView.findViewById(R.id.tv_user_answer_value);
        ImageView ivAnswerState = (ImageView) rootView.findViewById(R.id.iv_answer_state);

        // standard answer
        tvStandardAnswerValue.setText(getStandardAnswerStr(quiz));

        // user answer
        Answer userAnswer = problemContext.getUserAnswer(quizPosition, subQuizPosition);
        // This is computed before the null check. isUserAnswerRight returns false for a null
        // answer, so an unanswered quiz is styled like a wrong one below.
        boolean isRight = isUserAnswerRight(userAnswer);
        // An answer whose trimmed content is empty counts as not answered. The "your answer" label
        // is hidden, and the undo text and colour are used.
        if(userAnswer == null || TextUtils.isEmpty(userAnswer.getContentTrimStr())){
            tvUserAnswer.setVisibility(View.GONE);
            // user does not answer the quiz
            tvUserAnswerValue.setText(R.string.hyee_user_answer_undo);
            tvUserAnswerValue.setTextColor(ProblemThemeManager.getColorAttribute(R.attr.hy_pbm_text_color_user_answer_undo));
        } else {
            tvUserAnswerValue.setText(userAnswer.getContentTrimStr());
            tvUserAnswerValue.setTextColor(ProblemThemeManager.getColorAttribute(isRight ? R.attr.hy_pbm_text_color_user_answer_right : R.attr.hy_pbm_text_color_user_answer_error));
        }

        // result
        rlAnswer.getBackground().setLevel(isRight ? 0 : 1);
        ivAnswerState.getDrawable().setLevel(isRight ? 0 : 1);

        return rootView;
    }

    protected String getStandardAnswerStr(Quiz quiz){
        String standardStr = null;
        // With no standard answer this returns null, and setText(null) leaves the value empty.
        Answer standardAnswer = quiz.getStandardAnswer();
        if (standardAnswer != null) {
            standardStr = standardAnswer.getContentTrimStr();
        }

        return standardStr;
    }

    protected boolean isUserAnswerRight(Answer userAnswer){
        // Only a result of exactly 1 is right. Every other value, and a null answer, counts as not
        // right.
        return (userAnswer != null && userAnswer.getResult() == 1);
    }
}
