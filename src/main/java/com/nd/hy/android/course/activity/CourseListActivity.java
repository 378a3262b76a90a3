/*
 * Screen that hosts a newly created CourseListFragment as its only child, with no extra work after
 * creation.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;

import com.nd.hy.android.course.fragment.CourseListFragment;

public class CourseListActivity extends BaseSingleFragmentEleActivity<CourseListFragment> {


    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected CourseListFragment onCreateFragment() {
        return new CourseListFragment();
    }


}
