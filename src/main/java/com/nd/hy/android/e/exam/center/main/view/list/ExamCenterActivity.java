/*
 * Toolbar activity that hosts one ExamCenterListFragment. The tag id comes in through an intent
 * extra that launch writes, and onCreateFragment uses it to pick which fragment factory to call.
 */
package com.nd.hy.android.e.exam.center.main.view.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.e.exam.center.main.R;
import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentToolbarActivity;

/**
 * 考试中心页, 可带推荐的标签
 */
public class ExamCenterActivity extends AbsSingleFragmentToolbarActivity<ExamCenterListFragment> {

    /**
     * The key matches the extra written by launch. The field stays null when the activity was
     * started without that extra.
     */
    @Restore("TAG_ID")
    private String mTagId;

    /**
     * A null tagId is put into the intent as is, which later leads onCreateFragment to the factory
     * that takes no tag.
     */
    public static void launch(Context context, String tagId) {
        Intent intent = new Intent(context, ExamCenterActivity.class);
        intent.putExtra("TAG_ID", tagId);
        context.startActivity(intent);
    }

    @Override
    protected int getContainerLayout() {
        return R.layout.hyeec_activity_exam_center;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected ExamCenterListFragment onCreateFragment() {
        // Null means no recommended tag, so the plain list is built. Any non-null value, including
        // an empty string, goes to the tag overload.
        return mTagId == null ? ExamCenterListFragment.newInstance() : ExamCenterListFragment.newInstance(mTagId);
    }
}
