/*
 * Extends the subject-answer view for exercises with a score editor below the two answers. In
 * single-analyse mode the editor is hidden. Otherwise it shows the sub-answer's current score, and
 * editing is allowed only when the base view judged the sub-quiz answered. Edits are kept between
 * 0 and the quiz's standard score, written into the sub-answer, and reported on the parent answer.
 */
package com.nd.ele.android.measure.problem.view.quiz.answer;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.nd.ele.android.measure.problem.R;
import com.nd.ele.android.measure.problem.utils.ToastUtil;
import com.nd.ele.android.measure.problem.view.widget.AddSubView;
import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;
import com.nd.hy.android.problem.patterns.view.utils.ProblemThemeManager;

public class ExerciseQuizSubjectAnswerView extends BaseQuizSubjectAnswerView {
    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.hyee_exercise_view_subject_quiz_answer;
    }

    @Override
    public View onCreateView(Context context, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition) {
        // The base call fills mSubQuiz, mSubUserAnswer, mUserAnswer and mSubUserAnswerStr, which
        // the code below reads. A null view means the sub-quiz is missing.
        View rootView = super.onCreateView(context, problemContext, dataConfig, quizPosition, subQuizPosition);
        if (rootView == null) {
            return null;
        }

        AddSubView asvUserSocre = (AddSubView) rootView.findViewById(R.id.asv_score);
        if (problemContext.isSingleAnalyseType()) {
            asvUserSocre.setVisibility(View.GONE);
        } else {
            // The same undo test as the base view is used here, so an answer shown as "undo"
            // cannot be scored.
            if (mSubUserAnswer == null || isUndo(problemContext, mSubUserAnswer, mSubUserAnswerStr)) {
                asvUserSocre.setEnableAddSub(false);
            } else {
                // The upper bound is read from the quiz's serial expand data under this key, and
                // that value must be a Float.
                asvUserSocre.setMaxNum(((Float)mSubQuiz.getSerialExpand("QUIZ_STANDARD_SCORE_VALUE")));
                asvUserSocre.setMinNum(0);
                asvUserSocre.setAddSubViewListener(new AddSubView.AddSubViewListener() {
                    @Override
                    public void inputOverMaxNum() {
                        ToastUtil.toast(R.string.hyee_correct_over_max_num);
                    }

                    @Override
                    public void inputOverMinNum() {
                        ToastUtil.toast(R.string.hyee_correct_over_min_num);
                    }

                    @Override
                    public void inputTypeInvalid(String content) {
                        ToastUtil.toast(R.string.hyee_correct_type_invalid);
                    }

                    @Override
                    public void changeNum(float num) {
                        // The new score is written on the sub-answer, and the change is then
                        // announced on the parent answer.
                        mSubUserAnswer.setScore(num);
                        mUserAnswer.updateDataChange();
                    }
                });
            }

            // When there is no sub-answer the editor shows 0.
            asvUserSocre.setNum(mSubUserAnswer == null ? 0 : mSubUserAnswer.getScore(), 3);
            asvUserSocre.setUnit(R.string.hyee_score_unit);
            // The number and its unit both use the theme's "right answer" colour, whatever the
            // score.
            asvUserSocre.setNumColor(ProblemThemeManager.getColorAttribute(R.attr.hy_pbm_text_color_user_answer_right));
            asvUserSocre.setNumUnitColor(ProblemThemeManager.getColorAttribute(R.attr.hy_pbm_text_color_user_answer_right));
        }

        return rootView;
    }
}
