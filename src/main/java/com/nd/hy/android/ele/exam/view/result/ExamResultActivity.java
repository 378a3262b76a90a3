/*
 * Starts the result screen and chooses which result fragment it hosts from the measure type.
 * launch stores the extras under the same keys the @Restore fields read back. onCreateFragment
 * builds ExamResultFragment, which needs only the exam id, for MeasureType.EXAM, and
 * CustomExamResultFragment for every other type.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.view.base.BaseFragment;
import com.nd.hy.android.ele.exam.view.base.BaseSingleFragmentActivity;

public class ExamResultActivity extends BaseSingleFragmentActivity<BaseFragment> {

    @Restore("EXAM_ID")
    private String        mExamId;
    @Restore("ANALYSIS_ALLOWED")
    private boolean       mIsAnalysisAllowed;
    @Restore("IS_FROM_SCORE")
    private boolean       mIsFromScore;
    @Restore("USER_EXAM")
    private UserExam      mUserExam;
    @Restore("MEASURE_TYPE")
    private MeasureType   mMeasureType;

    public static void launch(Context context, String examId, boolean isAnalysisAllowed, MeasureType measureType, UserExam userExam, boolean isFromScore) {
        Intent intent = new Intent(context, ExamResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXAM_ID", examId);
        bundle.putBoolean("ANALYSIS_ALLOWED", isAnalysisAllowed);
        bundle.putBoolean("IS_FROM_SCORE", isFromScore);
        bundle.putSerializable("MEASURE_TYPE", measureType);
        bundle.putSerializable("USER_EXAM", userExam);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected BaseFragment onCreateFragment() {
        // An empty exam id is only logged, and a fragment is still created.
        if (TextUtils.isEmpty(mExamId)) {
            Ln.e("mExamId is null!");
        }
        // Any other type, including a null one, leads to the custom result fragment.
        if (mMeasureType == MeasureType.EXAM) {
            return ExamResultFragment.newInstance(mExamId);
        } else {
            return CustomExamResultFragment.newInstance(mIsAnalysisAllowed, mUserExam, mIsFromScore);
        }
    }
}
