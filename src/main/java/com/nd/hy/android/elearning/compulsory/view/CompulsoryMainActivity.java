/*
 * Single-fragment activity hosting MainFragment; while it is alive it listens for the bus event
 * ele_f_go_to_all_courses and opens the course list page through AppFactory.
 */
package com.nd.hy.android.elearning.compulsory.view;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentActivity;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * 必修主页：承载 MainFragment；“查看全部课程”打开 e-learning 组件的课程列表
 */
public class CompulsoryMainActivity extends AbsSingleFragmentActivity<MainFragment> {

    private static final String PAGE_ALL_COURSES = "cmp://com.nd.hy.elearning/courselist";

    /**
     * Kept as a field so the very same object is registered in afterCreate and unregistered in
     * onDestroy; the bus finds its annotated method by event name.
     */
    private final Object mAllCoursesReceiver = new Object() {
        @ReceiveEvents(name = "ele_f_go_to_all_courses")
        private void goToAllCourses() {
            AppFactory.instance().goPage(CompulsoryMainActivity.this, PAGE_ALL_COURSES);
        }
    };

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        EventBus.registerAnnotatedReceiver(mAllCoursesReceiver);
    }

    @Override
    protected MainFragment onCreateFragment() {
        return MainFragment.newInstance();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the event can no longer open a page from this
        // destroyed activity.
        EventBus.unregisterAnnotatedReceiver(mAllCoursesReceiver);
        super.onDestroy();
    }
}
