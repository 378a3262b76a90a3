/*
 * Base for result screens. afterCreate runs initData, initView and remoteData in that order, so
 * subclasses read their data first, then bind views, then start loading. It provides an error tip
 * and a retry button whose label and enabled state follow the exam status. handleExamStatueClick
 * opens or resumes the answer session, reloads the detail, launches the answering screen and
 * closes the host activity.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.common.MeasureProblemType;
import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.provider.MeasureProblemProvider;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.SimpleHeader;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.ele.exam.view.base.BaseFragment;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 结果页基类: 标题栏、提示、再次进入考试的按钮
 */
public abstract class BaseResultFragment extends BaseFragment {

    /**
     * Filled from the "EXAM_ID" key.
     */
    @Restore("EXAM_ID")
    protected String mExamId;
    /**
     * Set by subclasses. handleExamStatueClick does nothing while it is null.
     */
    protected ExamDetail mExamDetail;
    protected SimpleHeader mShHeader;
    protected View mRlTip;
    protected TextView mTvTipContent;
    protected View mFlRetry;
    protected TextView mTvRetry;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initData();
        initView();
        // remoteData comes last so that its callbacks find the views already bound.
        remoteData();
    }

    protected abstract void initData();

    protected abstract void remoteData();

    protected void initView() {
        mShHeader = (SimpleHeader) findView(R.id.sh_header);
        mRlTip = findView(R.id.rl_tip);
        mTvTipContent = (TextView) findView(R.id.tv_tip_content);
        mFlRetry = findView(R.id.fl_retry);
        mTvRetry = (TextView) findView(R.id.tv_exam_result_retry);
        // Header and retry clicks are wired only when the subclass implements View.OnClickListener
        // itself. Both views must then exist in the layout.
        if (this instanceof View.OnClickListener) {
            findView(R.id.tv_header_left).setOnClickListener((View.OnClickListener) this);
            mTvRetry.setOnClickListener((View.OnClickListener) this);
        }
    }

    protected <T> Observable.Transformer<T, T> transformSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Passes each observable through bindLifecycle; no scheduler is set here.
                return bindLifecycle(observable);
            }
        };
    }

    protected void showErrorTip(String msg) {
        mRlTip.setVisibility(View.VISIBLE);
        mTvTipContent.setText(msg);
    }

    /**
     * 按状态显示再次进入考试的按钮: 可开始、可继续、可再考时可点
     */
    protected void setExamEntranceStatue(int examStatue) {
        // Same status mapping as ExamPrepareActivity.statusLabel. Only 112, 8, 16 and 32 leave the
        // button enabled; 0, 101 and any other value disable it.
        int label;
        boolean isEnable = false;
        switch (examStatue) {
            case 0:
                label = R.string.hyee_disabled;
                break;
            case 112:
                label = R.string.hyee_start;
                isEnable = true;
                break;
            case 8:
                label = R.string.hyee_continue_exercise;
                isEnable = true;
                break;
            case 16:
            case 32:
                label = R.string.hyee_start_again;
                isEnable = true;
                break;
            case 101:
                label = R.string.hyee_statue_time_out;
                break;
            default:
                label = R.string.hyee_finished;
                break;
        }
        mTvRetry.setText(label);
        mTvRetry.setEnabled(isEnable);
    }

    /**
     * 开始(或继续)作答: 取得作答会话后进入作答页
     */
    protected void handleExamStatueClick(final ExamDetail examDetail) {
        if (examDetail == null) {
            return;
        }
        // Worked out once, before the requests, from the detail passed in rather than the reloaded
        // one.
        final MeasureType measureType = examDetail.isExercise() ? MeasureType.EXERCISE_BRUSH
                : examDetail.isCustom() ? MeasureType.EXAM_CUSTOM : MeasureType.EXAM;
        // Unlike the prepare screen's start, no enrollment request comes first. The session is
        // started directly and the detail is then fetched again.
        getDataLayer().getProblemService().startExam(examDetail.getExamId())
                .flatMap(new Func1<UserExam, Observable<ExamDetail>>() {
                    @Override
                    public Observable<ExamDetail> call(UserExam userExam) {
                        return getDataLayer().getProblemService().getExamDetail(examDetail.getExamId());
                    }
                })
                .compose(this.<ExamDetail>transformSchedulers())
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail started) {
                        MeasureProblemProvider.responseExam(getActivity(),
                                MeasureProblemConfigHelper.createMeasureProblemConfig(started, measureType, MeasureProblemType.RESPONSE));
                        // The hook runs after the answering screen is launched and before the host
                        // activity finishes.
                        afterStartExam();
                        // Finishing removes the host activity from the back stack, so leaving the
                        // answering screen does not come back to this result.
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are shown as a toast, not in the tip area.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 进入作答页之后调用
     */
    protected void afterStartExam() {
    }
}
