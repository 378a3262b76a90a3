/*
 * Screen that hosts a newly created CourseDownloadFragment as its only child and does nothing
 * extra after creation.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;

import com.nd.hy.android.course.fragment.CourseDownloadFragment;

public class CourseDownloadActivity extends BaseSingleFragmentEleActivity<CourseDownloadFragment> {

    @Override
    protected CourseDownloadFragment onCreateFragment() {
        return new CourseDownloadFragment();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }


}
