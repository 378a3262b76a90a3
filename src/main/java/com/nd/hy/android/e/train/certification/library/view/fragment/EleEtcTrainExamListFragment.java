/*
 * Tab listing a training's exams. On every resume it asks the training service for the exam list
 * on an io thread and shows one row per exam on the main thread. The subscription is dropped on
 * pause. A tap checks canStudy at that moment and then either opens the exam page by id or shows
 * the enroll message.
 */
package com.nd.hy.android.e.train.certification.library.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;
import com.nd.hy.e.train.certification.data.model.TrainExam;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 培训考试页签（培训有考试时显示）：已报名且已开始学习时可进入考试
 */
public class EleEtcTrainExamListFragment extends BaseEleEtcTrainFragment {

    private static final String EXAM_PAGE = "cmp://com.nd.hy.ele.exam/eexam?examId=";

    @Restore("train_id")
    private String mTrainId;

    private LinearLayout mLlExams;

    /**
     * Kept so onPause can unsubscribe and no result reaches the views after the tab is paused.
     */
    private Subscription mExamSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.ele_etc_train_exam_list_fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mLlExams = findView(R.id.ll_ele_etc_exams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on each resume, so exams and permissions stay current after
        // returning from an exam.
        mExamSubscription = getDataLayer().getmTrainCertificationService().getTrainExams(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TrainExam>>() {
                    @Override
                    public void call(List<TrainExam> trainExams) {
                        showExams(trainExams);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, so the rows from an earlier load stay on screen.
                        Logger.write(Log.ERROR, "E_TRAIN_CERTIFICATE", "getTrainExams fail " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onPause() {
        if (mExamSubscription != null) {
            // Setting the field to null after unsubscribing means a second pause does nothing.
            mExamSubscription.unsubscribe();
            mExamSubscription = null;
        }
        super.onPause();
    }

    private void showExams(List<TrainExam> trainExams) {
        // A null list returns before clearing, so earlier rows stay visible.
        if (mLlExams == null || trainExams == null) {
            return;
        }
        // Clearing first stops rows from piling up when the tab resumes and reloads.
        mLlExams.removeAllViews();
        for (final TrainExam exam : trainExams) {
            // The catalog item layout is reused, and its root must be a TextView for this cast. It
            // is inflated without attaching and then added below.
            TextView row = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.ele_etc_train_course_catalog_item, mLlExams, false);
            row.setText(exam.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission is checked when the row is tapped, not when it is built, so
                    // enrolling later takes effect without a reload.
                    if (canStudy(mTrainId)) {
                        AppFactory.instance().goPage(getActivity(), EXAM_PAGE + exam.getExamId());
                    } else {
                        showMessage(R.string.ele_etc_train_catalog_study_after_enroll);
                    }
                }
            });
            mLlExams.addView(row);
        }
    }

    @Override
    public int getSubPageTitle() {
        return R.string.ele_etc_train_intro_exam;
    }
}
