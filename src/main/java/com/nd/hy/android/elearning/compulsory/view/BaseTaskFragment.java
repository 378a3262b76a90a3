/*
 * Fragment for one task tab whose type travels in its arguments under TASK_TYPE. newInstance
 * writes the type there, and the @Restore field reads it back under the same key. The layout is
 * fixed.
 */
package com.nd.hy.android.elearning.compulsory.view;

import android.os.Bundle;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.elearning.compulsory.R;
import com.nd.hy.android.elearning.compulsory.view.base.BaseFragment;

/**
 * 必修主页的一个任务页：今日、本周、学习中、已结束
 */
public class BaseTaskFragment extends BaseFragment {

    private static final String TASK_TYPE = "TASK_TYPE";

    /**
     * Uses the same key that newInstance stores the type under, so both must stay in step.
     */
    @Restore(TASK_TYPE)
    TaskType mTaskType;

    public enum TaskType {
        TODAYTASK, WEEKYTASK, LEARNINGTASK, ENDTASK
    }

    /**
     * Putting the type in the arguments rather than a constructor lets it survive fragment
     * re-creation.
     */
    public static BaseTaskFragment newInstance(TaskType taskType) {
        Bundle args = new Bundle();
        args.putSerializable(TASK_TYPE, taskType);
        BaseTaskFragment fragment = new BaseTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_f_frg_task;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }
}
