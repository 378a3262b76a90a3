/*
 * Info tab of the course study page. The course id arrives through the tab arguments built by
 * createTabItem and is restored into mCourseId. afterCreate then wires the learners entry and
 * requests the course once. It fills title, description and total hours from the result, or shows
 * a toast on failure.
 */
package com.nd.hy.android.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.activity.CourseUserActivity;
import com.nd.hy.android.course.utils.HourUtil;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;

import rx.functions.Action1;

/**
 * 课程学习页的“简介”页签：课程名称、简介、学时，以及查看课程学员的入口
 */
public class CourseInfoFragment extends BaseEleFragment {

    /**
     * Used both as the tab argument key and as the extra key handed to CourseUserActivity.
     */
    private static final String COURSE_ID = "course_id";

    @Restore(COURSE_ID)
    private String mCourseId;

    public static StudyTabItem createTabItem(String courseId) {
        StudyTabItem tabItem = new StudyTabItem();
        tabItem.setTitleResId(R.string.course_info_tab_title);
        tabItem.setFragmentClazz(CourseInfoFragment.class);
        Bundle args = new Bundle();
        args.putString(COURSE_ID, courseId);
        tabItem.setArguments(args);
        return tabItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment_course_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((View) findViewCall(R.id.tv_course_users)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseUserActivity.class);
                // The learners page gets the same course id this tab was created with.
                intent.putExtra(COURSE_ID, mCourseId);
                startActivity(intent);
            }
        });
        // The course goes to the first callback and any error to the second. The views are filled
        // only on success, so after a failure they keep what the layout gives them.
        bindLifecycle(EleCourseClient.getCourseApi().getCourse(mCourseId))
                .subscribe(new Action1<CourseQueryItem>() {
                    @Override
                    public void call(CourseQueryItem course) {
                        ((TextView) findViewCall(R.id.tv_course_info_title)).setText(course.getTitle());
                        ((TextView) findViewCall(R.id.tv_course_info_desc)).setText(course.getDescription());
                        ((TextView) findViewCall(R.id.tv_course_info_hour)).setText(getString(
                                R.string.course_job_total_hour, HourUtil.getHourStr(course.getTotalTime())));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable);
                    }
                });
    }
}
