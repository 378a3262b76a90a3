/*
 * Starts the exercise result screen with a MeasureProblemConfig and hosts an
 * ExerciseResultFragment built from it. The config travels as a serializable extra under
 * "EXAM_CONFIG", which is the key the @Restore field reads.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.view.base.BaseSingleFragmentActivity;

public class ExerciseResultActivity extends BaseSingleFragmentActivity<ExerciseResultFragment> {

    @Restore("EXAM_CONFIG")
    private MeasureProblemConfig mMeasureProblemConfig;

    public static void launch(Context context, MeasureProblemConfig config) {
        Intent intent = new Intent(context, ExerciseResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXAM_CONFIG", config);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected ExerciseResultFragment onCreateFragment() {
        // A missing config is only logged, and the fragment is still created with it.
        if (mMeasureProblemConfig == null) {
            Ln.e("mExamConfig is null!");
        }
        return ExerciseResultFragment.newInstance(mMeasureProblemConfig);
    }
}
