/*
 * Exam tab of the course study page. createTabItem packs the course id into the tab's arguments
 * under COURSE_ID, the same key the restored field reads. The fragment only inflates its fixed
 * layout and loads no data.
 */
package com.nd.hy.android.course.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.course.R;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;

/**
 * 课程学习页的“考试”页签：本课程没有考试时显示提示
 */
public class CourseExamFragment extends BaseEleFragment {

    private static final String COURSE_ID = "course_id";

    @Restore(COURSE_ID)
    private String mCourseId;

    public static StudyTabItem createTabItem(String courseId) {
        StudyTabItem tabItem = new StudyTabItem();
        tabItem.setTitleResId(R.string.course_exam_tab_title);
        tabItem.setFragmentClazz(CourseExamFragment.class);
        Bundle args = new Bundle();
        args.putString(COURSE_ID, courseId);
        tabItem.setArguments(args);
        return tabItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment_course_exam;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }
}
