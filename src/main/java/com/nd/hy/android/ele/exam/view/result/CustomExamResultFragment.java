/*
 * Shows the result of a custom exam from a UserExam passed in the arguments. The result is one of
 * three things: a web page loaded from the result URL, plain result text, or a failure tip.
 * initView uses the restored fields to pick what to show, and remoteData then fetches an
 * ExamDetail by exam id to set the header title and the retry entrance. Clicks either close the
 * screen, open the analysis, or hand the fetched detail to the retry handling. When the screen was
 * opened from the score list, starting an exam from here posts a sticky close event.
 */
package com.nd.hy.android.ele.exam.view.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.ele.android.measure.problem.common.MeasureType;
import com.nd.ele.android.measure.problem.provider.MeasureProblemProvider;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.helper.MeasureProblemConfigHelper;
import com.nd.hy.android.problem.patterns.view.base.FragmentBuilder;
import com.nd.hy.android.problem.util.ui.FastClickUtil;

import rx.functions.Action1;

public class CustomExamResultFragment extends BaseResultFragment implements View.OnClickListener {

    /**
     * Filled from the argument key that newInstance writes, and decides whether the analysis link
     * is visible.
     */
    @Restore("ANALYSIS_ALLOWED")
    private boolean mIsAnalysisAllowed;
    @Restore("USER_EXAM")
    private UserExam mUserExam;
    /**
     * When true, afterStartExam posts a sticky "CLOSE_SCORE_LIST" event.
     */
    @Restore("IS_FROM_SCORE")
    private boolean mIsFromScore;
    private WebView  mWbResult;
    private TextView mTvResult;
    private TextView mTvAnalysis;

    public static CustomExamResultFragment newInstance(boolean isAnalysisAllowed, UserExam userExam, boolean isFromScore) {
        return (CustomExamResultFragment) FragmentBuilder.create(new CustomExamResultFragment())
                .putBoolean("ANALYSIS_ALLOWED", isAnalysisAllowed)
                .putBoolean("IS_FROM_SCORE", isFromScore)
                .putSerializable("USER_EXAM", userExam)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hyee_fragment_custom_exam_result;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        mWbResult = (WebView)findView(R.id.wv_result);
        mTvResult = (TextView)findView(R.id.tv_custom_result);
        mTvAnalysis = (TextView)findView(R.id.tv_exam_go_analysis);
        mTvAnalysis.setOnClickListener(this);
        if (mIsAnalysisAllowed) {
            mTvAnalysis.setVisibility(View.VISIBLE);
        } else {
            mTvAnalysis.setVisibility(View.GONE);
        }

        // With no user exam or no exam data, the analysis link is hidden even if analysis is
        // allowed, and the fail tip is shown.
        if (mUserExam != null && mUserExam.getUserExamData() != null) {
            // A result URL takes priority over the text, and when both exist the text is appended
            // to the URL, so URL "u" and text "t" load "ut".
            if (mUserExam.getUserExamData().getResultUrl() != null && !TextUtils.isEmpty(mUserExam.getUserExamData().getResultUrl())) {
                mWbResult.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mUserExam.getUserExamData().getResultText())) {
                    loadContent(mUserExam.getUserExamData().getResultUrl() + mUserExam.getUserExamData().getResultText());
                } else {
                    loadContent(mUserExam.getUserExamData().getResultUrl());
                }
            } else if (mUserExam.getUserExamData().getResultText() != null && !TextUtils.isEmpty(mUserExam.getUserExamData().getResultText())){
                mTvResult.setVisibility(View.VISIBLE);
                mTvResult.setText(mUserExam.getUserExamData().getResultText());

            }  else {
                mRlTip.setVisibility(View.VISIBLE);
                mTvTipContent.setText(getText(R.string.hyee_exam_get_result_fail));
            }
        } else {
            mRlTip.setVisibility(View.VISIBLE);
            mTvAnalysis.setVisibility(View.GONE);
            mTvTipContent.setText(getText(R.string.hyee_exam_get_result_fail));
        }
    }

    @Override
    protected void remoteData() {
        // With no user exam no request is sent, so the header title and the retry area keep their
        // layout defaults.
        if (mUserExam == null) {
            return;
        }
        getDataLayer().getProblemService().getExamDetail(mUserExam.getExamId())
                .compose(transformSchedulers())
                .subscribe(new Action1<ExamDetail>() {
                    @Override
                    public void call(ExamDetail examDetail) {
                        // A null detail is dropped without any message, so mExamDetail stays
                        // unset.
                        if (examDetail != null) {
                            mExamDetail = examDetail;
                            refreshView(mExamDetail);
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
        if (mUserExam != null) {
            // Left unset when there is no user exam.
            mExamId = mUserExam.getExamId();
        }
    }

    private void refreshView(ExamDetail examDetail) {
        mShHeader.setCenterText(examDetail.getName());
        // The retry area shows only while chances remain, so an examChance of 0 hides it and skips
        // the status label.
        if (examDetail.getExamChance() > 0) {
            mFlRetry.setVisibility(View.VISIBLE);
            setExamEntranceStatue(examDetail.getStatus());
        } else {
            mFlRetry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when FastClickUtil reports it as a rapid repeat.
        if (!FastClickUtil.isFastDoubleClick()) {
            int i = v.getId();
            if (i == R.id.tv_header_left) {
                getActivity().finish();
            } else if (i == R.id.tv_exam_go_analysis) {
                // Analysis needs a network connection; when offline a message is shown instead.
                if (!NetStateManager.onNet2()) {
                    showMessage(R.string.hyee_network_error);
                } else {
                    MeasureProblemProvider.analyseExam(getActivity(),
                            MeasureProblemConfigHelper.createMeasureProblemConfigByUserExam(mUserExam, MeasureType.EXAM_CUSTOM));
                }
            } else if (i == R.id.tv_exam_result_retry) {
                // mExamDetail is null here until remoteData has delivered a detail.
                handleExamStatueClick(mExamDetail);
            }
        }
    }

    @Override
    protected void afterStartExam() {
        if (mIsFromScore) {
            EventBus.postEventSticky("ele.exam.CLOSE_SCORE_LIST");
        }
    }

    /**
     * 加载内容
     *
     * @param url 内容url
     */
    private void loadContent(final String url) {
        // Returning true keeps links tapped inside the page loading in this same WebView.
        mWbResult.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }  
        }
        );
        mWbResult.loadUrl(url);
    }
}
