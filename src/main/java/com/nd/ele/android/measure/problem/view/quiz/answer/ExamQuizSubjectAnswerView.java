/*
 * Exam variant of the subjective answer view; it only supplies the layout resource returned by
 * getLayoutId.
 */
package com.nd.ele.android.measure.problem.view.quiz.answer;

import android.support.annotation.LayoutRes;

import com.nd.ele.android.measure.problem.R;

/**
 * 考试主观题(简答、填空)的答案解析: 标准答案与用户答案
 */
public class ExamQuizSubjectAnswerView extends BaseQuizSubjectAnswerView {

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.hyee_view_subject_quiz_answer;
    }
}
