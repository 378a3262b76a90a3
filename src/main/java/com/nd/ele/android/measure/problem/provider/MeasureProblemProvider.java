/*
 * Public entry points into the measure page; both methods launch MeasureProblemActivity with the
 * given config, so whether the page answers or analyses is decided by the config's
 * MeasureProblemType.
 */
package com.nd.ele.android.measure.problem.provider;

import android.app.Activity;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.ele.android.measure.problem.view.MeasureProblemActivity;

/**
 * Describe:测评对外入口: 作答与查看解析
 */
public class MeasureProblemProvider {

    /**
     * 开始(或继续)作答
     */
    public static void responseExam(Activity activity, MeasureProblemConfig config) {
        MeasureProblemActivity.launch(activity, config);
    }

    /**
     * 查看全部解析
     */
    public static void analyseExam(Activity activity, MeasureProblemConfig config) {
        MeasureProblemActivity.launch(activity, config);
    }
}
