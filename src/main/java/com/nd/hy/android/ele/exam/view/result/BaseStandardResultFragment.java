/*
 * Standard result screen base that is its own click listener. Once data arrives, a subclass calls
 * refreshView, which fills in the score, passing score, analysis entry and retry button and leaves
 * the pass mark to showPassStatus. Clicks are throttled and lead back, into a new answer session,
 * or into full analysis.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.provider.MeasureProblemProvider;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExamData;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.problem.util.ui.FastClickUtil;

import java.util.Locale;

/**
 * 标准结果页: 得分、及格标记、查看解析与再次进入考试
 */
public abstract class BaseStandardResultFragment extends BaseResultFragment implements View.OnClickListener {

    protected View mLlMainContainer;
    protected View mRlLoading;
    protected TextView mTvSubPassStatus;
    private TextView mTvScore;
    private TextView mTvPassingScore;
    private TextView mTvScoreDetail;
    private TextView mTvAnalysis;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Adds nothing, so the base order of initData, initView and remoteData still applies.
        super.afterCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mLlMainContainer = findView(R.id.ll_main_container);
        mRlLoading = findView(R.id.rl_loading);
        mTvSubPassStatus = (TextView) findView(R.id.tv_sub_pass_status);
        mTvScore = (TextView) findView(R.id.tv_score);
        mTvPassingScore = (TextView) findView(R.id.tv_passing_score);
        mTvScoreDetail = (TextView) findView(R.id.tv_score_detail);
        mTvAnalysis = (TextView) findView(R.id.tv_exam_go_analysis);
        // The analysis view shares the onClick used for the header and retry, which the base class
        // registers.
        mTvAnalysis.setOnClickListener(this);
    }

    protected void refreshView(ExamDetail examDetail) {
        mShHeader.setCenterText(examDetail.getName());
        UserExamData userExamData = examDetail.getUserExamData();
        if (userExamData != null) {
            // The total is the objective plus the subjective score: 60 and 25.5 give 85.5, shown
            // as "86".
            mTvScore.setText(getString(R.string.hyee_exam_score_value,
                    format(userExamData.getObjectScore() + userExamData.getSubjectScore())));
            mTvScoreDetail.setText(getString(R.string.hyee_exam_object_subject_score,
                    format(userExamData.getObjectScore()), format(userExamData.getSubjectScore())));
            // Called only when user exam data exists, so implementations may rely on it being
            // non-null.
            showPassStatus(examDetail, userExamData);
        }
        mTvPassingScore.setText(getString(R.string.hyee_exam_passing_score,
                format(examDetail.getPassingScore()), format(examDetail.getTotalScore())));
        // Analysis is offered only when it is allowed and the user's data has a submit time.
        mTvAnalysis.setVisibility(examDetail.isAnalysisAllowed() && userExamData != null
                && userExamData.getSubmitTime() != null ? View.VISIBLE : View.GONE);
        mFlRetry.setVisibility(View.VISIBLE);
        setExamEntranceStatue(examDetail.getStatus());
    }

    private static String format(float score) {
        return String.format(Locale.US, "%.0f", score);
    }

    protected abstract void showPassStatus(ExamDetail examDetail, UserExamData userExamData);

    @Override
    protected void showErrorTip(String msg) {
        // Hides the loading view first so the tip is not left under it.
        mRlLoading.setVisibility(View.GONE);
        super.showErrorTip(msg);
    }

    protected void showExamDisableDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.hyee_exam_disable_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the throttle window is ignored.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_header_left) {
            getActivity().finish();
        } else if (id == R.id.tv_exam_result_retry) {
            // mExamDetail may still be null, in which case the called method returns without any
            // request.
            handleExamStatueClick(mExamDetail);
        } else if (id == R.id.tv_exam_go_analysis && mExamDetail != null) {
            // Custom exams are treated as EXAM here; only exercises map to EXERCISE_BRUSH.
            MeasureType measureType = mExamDetail.isExercise() ? MeasureType.EXERCISE_BRUSH : MeasureType.EXAM;
            MeasureProblemProvider.analyseExam(getActivity(),
                    MeasureProblemConfigHelper.createMeasureProblemConfig(mExamDetail, measureType, MeasureProblemType.ALL_ANALYSE));
        }
    }
}
