/*
 * Shows the result of an exercise described by a MeasureProblemConfig. initData copies the exam id
 * out of the config. remoteData fetches the ExamDetail and passes it to the inherited refreshView,
 * and it runs again whenever the refresh-history event arrives. The pass badge is always hidden
 * here. The retry button's label and enabled state come from a numeric status code.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.view.View;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExamData;
import com.nd.hy.android.problem.patterns.view.base.FragmentBuilder;

import rx.functions.Action1;

public class ExerciseResultFragment extends BaseStandardResultFragment implements View.OnClickListener {

    /**
     * initData and remoteData both call getExamId on this config, so it must be present.
     */
    @Restore("EXAM_CONFIG")
    private MeasureProblemConfig mMeasureProblemConfig;

    public static ExerciseResultFragment newInstance(MeasureProblemConfig config) {
        return (ExerciseResultFragment) FragmentBuilder.create(new ExerciseResultFragment())
                .putSerializable("EXAM_CONFIG", config)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hyee_fragment_exam_result;
    }

    /**
     * Clearing the sticky copy of the event stops the same event from being delivered again to a
     * later registration.
     */
    @Override
    @ReceiveEvents(name = "ele.exam.REFRESH_HISTORY_RESULT")
    protected void remoteData() {
        EventBus.clearStickyEvents("ele.exam.REFRESH_HISTORY_RESULT");
        getDataLayer().getProblemService().getExamDetail(mMeasureProblemConfig.getExamId())
                .compose(transformSchedulers())
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail examDetail) {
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
        mExamId = mMeasureProblemConfig.getExamId();
    }

    @Override
    protected void showPassStatus(ExamDetail examDetail, UserExamData userExamData) {
        // Exercises never show a pass or fail badge.
        mTvSubPassStatus.setVisibility(View.GONE);
    }

    @Override
    protected void setExamEntranceStatue(int examStatue) {
        // Codes not listed below leave an empty label on a disabled button.
        String examStatueString = "";
        boolean isEnable = false;
        switch (examStatue) {
            // Status 0 also opens the disable dialog.
            case 0:
                examStatueString = getString(R.string.hyee_disabled);
                showExamDisableDialog();
                break;
            // Only the codes 112, 8, 16 and 32 enable the button.
            case 112:
                examStatueString = getString(R.string.hyee_start);
                isEnable = true;
                break;
            case 8:
                examStatueString = getString(R.string.hyee_continue_exercise);
                isEnable = true;
                break;

            case 16:
            case 32:
                examStatueString = getString(R.string.hyee_start_again);
                isEnable = true;
                break;
            // The finished codes and 101 keep the button disabled.
            case 64:
            case 80:
            case 96:
                examStatueString = getString(R.string.hyee_finished);
                break;
            case 101:
                examStatueString = getString(R.string.hyee_statue_time_out);
                break;
            default:
                break;
        }
        // The listener is attached each time, but while the button is disabled it does not receive
        // clicks.
        mTvRetry.setText(examStatueString);
        mTvRetry.setOnClickListener(this);
        mTvRetry.setEnabled(isEnable);
    }
}
