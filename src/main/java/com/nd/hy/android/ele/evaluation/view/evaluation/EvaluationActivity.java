/*
 * Single-fragment screen that reads target_id, custom_id and custom_type from the intent that
 * started it and passes them to a new EvaluationFragment; missing extras arrive as null.
 */
package com.nd.hy.android.ele.evaluation.view.evaluation;

import android.os.Bundle;

import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentActivity;

/**
 * 评价列表页：承载 EvaluationFragment，参数 target_id、custom_id、custom_type
 */
public class EvaluationActivity extends AbsSingleFragmentActivity<EvaluationFragment> {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected EvaluationFragment onCreateFragment() {
        return EvaluationFragment.newInstance(getIntent().getStringExtra("target_id"),
                getIntent().getStringExtra("custom_id"),
                getIntent().getStringExtra("custom_type"));
    }
}
