/*
 * Tab listing a training's courses. Each resume fetches the courses on an io thread and rebuilds
 * the rows on the main thread, showing an empty view when there are none. The subscription is
 * released on pause. A tap opens course study through CourseLaunchUtil when canStudy allows it and
 * otherwise shows the enroll message.
 */
package com.nd.hy.android.e.train.certification.library.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;
import com.nd.hy.e.train.certification.data.model.TrainCourse;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 培训目录：培训的课程；已报名（或无需报名）且已开始学习时可进入课程学习
 */
public class EleEtcTrainIntroCourseCatalogFragment extends BaseEleEtcTrainFragment {

    @Restore("train_id")
    private String mTrainId;

    private LinearLayout mLlCourses;
    private TextView mTvEmpty;
    /**
     * Held so onPause can cancel the request, which keeps late results off a paused tab and stops
     * repeated resumes from stacking subscriptions.
     */
    private Subscription mCoursesSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.ele_etc_train_course_catalog_fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mLlCourses = findView(R.id.ll_ele_etc_catalog_courses);
        mTvEmpty = findView(R.id.tv_ele_etc_catalog_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the catalog reflects any change made while the user was
        // away.
        mCoursesSubscription = getDataLayer().getmTrainCertificationService().getTrainInfoCourses(mTrainId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TrainCourse>>() {
                    @Override
                    public void call(List<TrainCourse> trainCourses) {
                        showCourses(trainCourses);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only logged. The rows and the empty view keep their last
                        // state.
                        Logger.write(Log.ERROR, "E_TRAIN_CERTIFICATE", "getTrainInfoCourses fail " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onPause() {
        if (mCoursesSubscription != null) {
            mCoursesSubscription.unsubscribe();
            mCoursesSubscription = null;
        }
        super.onPause();
    }

    private void showCourses(List<TrainCourse> trainCourses) {
        // Returns if the views were never looked up in afterCreate.
        if (mLlCourses == null) {
            return;
        }
        mLlCourses.removeAllViews();
        // Both a null list and an empty list count as empty. Unlike the exam tab, a null list
        // still clears the old rows above.
        mTvEmpty.setVisibility(trainCourses == null || trainCourses.isEmpty() ? View.VISIBLE : View.GONE);
        if (trainCourses == null) {
            return;
        }
        for (final TrainCourse course : trainCourses) {
            // The item layout's root must be a TextView, since it is cast here before the title is
            // set.
            TextView row = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.ele_etc_train_course_catalog_item, mLlCourses, false);
            row.setText(course.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on tap against the current cache and server time, so the same row
                    // can be refused now and allowed later.
                    if (canStudy(mTrainId)) {
                        CourseLaunchUtil.startCourseStudyActivity(getActivity(), course.getCourseId());
                    } else {
                        showMessage(R.string.ele_etc_train_catalog_study_after_enroll);
                    }
                }
            });
            mLlCourses.addView(row);
        }
    }

    @Override
    public int getSubPageTitle() {
        return R.string.ele_etc_train_intro_catalog;
    }
}
