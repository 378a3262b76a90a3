/*
 * Shows the members of one course. The header title comes from course_cs_course_user, and the
 * fragment is built from the intent's course_id extra.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;

import com.nd.hy.android.course.R;
import com.nd.hy.android.course.fragment.CourseUserFragment;

/**
 * 查看课程人员的页面activity
 */
public class CourseUserActivity extends BaseNavigationActivity<CourseUserFragment> {
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected CourseUserFragment onCreateFragment() {
        // Without a course_id extra, getStringExtra returns null, and that null is passed to
        // newInstance.
        return CourseUserFragment.newInstance(getIntent().getStringExtra("course_id"));
    }

    @Override
    protected int getTitleId() {
        return R.string.course_cs_course_user;
    }
}
