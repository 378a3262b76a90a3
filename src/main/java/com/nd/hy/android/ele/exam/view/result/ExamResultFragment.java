/*
 * Shows the result of a standard exam identified by its exam id. remoteData fetches the
 * ExamDetail, swaps the loading view for the main container, and passes the detail to the
 * inherited refreshView. showPassStatus then sets a pass or fail badge by comparing the total
 * score with the passing score.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExamData;
import com.nd.hy.android.problem.patterns.view.base.FragmentBuilder;

import rx.functions.Action1;

public class ExamResultFragment extends BaseStandardResultFragment implements View.OnClickListener {

    /**
     * Stores the id under "EXAM_ID", and this class reads it only through the inherited mExamId.
     */
    public static ExamResultFragment newInstance(String examId) {
        return (ExamResultFragment) FragmentBuilder.create(new ExamResultFragment())
                .putSerializable("EXAM_ID", examId)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hyee_fragment_exam_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    @Override
    protected void remoteData() {
        getDataLayer().getProblemService().getExamDetail(mExamId)
                .compose(transformSchedulers())
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail examDetail) {
                        // The loading view is hidden even when the detail is null, so the error
                        // message appears over an empty container.
                        mLlMainContainer.setVisibility(View.VISIBLE);
                        mRlLoading.setVisibility(View.GONE);
                        if (examDetail != null) {
                            mExamDetail = examDetail;
                            refreshView(mExamDetail);
                        } else {
                            showMessage(getString(R.string.hyee_data_error));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showErrorTip(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showPassStatus(ExamDetail examDetail, UserExamData userExamData) {
        mTvSubPassStatus.setVisibility(View.VISIBLE);
        // The total is the objective score plus the subjective score, and a tie counts as a pass:
        // 40 + 20 against a passing score of 60 passes, while 40 + 19 fails.
        if (userExamData.getObjectScore() + userExamData.getSubjectScore() >= examDetail.getPassingScore()) {
            mTvSubPassStatus.setText(R.string.hyee_exam_pass);
            mTvSubPassStatus.setBackgroundResource(R.drawable.hyee_test_icon_passed);
        } else {
            mTvSubPassStatus.setText(R.string.hyee_exam_fail);
            mTvSubPassStatus.setBackgroundResource(R.drawable.hyee_test_icon_failed);
        }
    }

}
