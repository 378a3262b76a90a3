package com.nd.hy.android.problem.patterns.view.quiz;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.problem.core.theatre.ProblemContext;
import com.nd.hy.android.problem.patterns.config.ProblemDataConfig;

/**
 * 题目的一部分视图(作答输入、答案解析等)
 */
public interface QuizView {

    /**
     * @return 视图, 没有可展示的内容时为 null
     */
    View onCreateView(Context context, ProblemContext problemContext, ProblemDataConfig dataConfig, int quizPosition, int subQuizPosition);
}
