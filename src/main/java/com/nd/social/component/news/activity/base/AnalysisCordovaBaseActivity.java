/*
 * Reads the is_need_analysis extra and, only when it is true, commits duration analysis around
 * visibility: AnalysisDurationUtil.commitLastAnalysis(true) on each resume and
 * commitLastAnalysis(false) on each pause.
 */
package com.nd.social.component.news.activity.base;

import android.os.Bundle;

import com.nd.social.component.news.utils.AnalysisDurationUtil;
import com.nd.social.nnv.lib.base.CordovaNewBaseActivity;

/**
 * @ClassName: 支持 analysis 的CordovaWeb模版Activity
 *
 */
public abstract class AnalysisCordovaBaseActivity extends CordovaNewBaseActivity {

    /**
     * 是否需要分析
     */
    public static final String IS_NEED_ANALYSIS = "is_need_analysis";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is already set during base setup; it defaults to
        // false.
        isNeedAnalysis = getIntent().getBooleanExtra(IS_NEED_ANALYSIS, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedAnalysis) {
            startAnalysis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNeedAnalysis) {
            endAnalysis();
        }
    }

    /**
     * 分析开始
     */
    protected void startAnalysis() {
        // Subclasses may override these hooks to change what is recorded.
        AnalysisDurationUtil.getInstance(this).commitLastAnalysis(true);
    }

    /**
     * 分析终结
     */
    protected void endAnalysis() {
        AnalysisDurationUtil.getInstance(this).commitLastAnalysis(false);
    }
}
