/*
 * Hosts the open courses screen: onCreateFragment gives BaseFragmentActivity a new
 * OpenCourseFragment, and afterCreate adds nothing.
 */
package com.nd.sdp.android.opencourses;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.sdp.android.opencourses.base.BaseFragmentActivity;
import com.nd.sdp.android.opencourses.view.OpenCourseFragment;

public class OpenCourseActivity extends BaseFragmentActivity {

    @Override
    protected Fragment onCreateFragment() {
        return OpenCourseFragment.newInstance();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }
}
