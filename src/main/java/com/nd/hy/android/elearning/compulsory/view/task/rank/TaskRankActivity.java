/*
 * Activity that only sets the rank layout after creation; it loads no data and wires no listeners.
 */
package com.nd.hy.android.elearning.compulsory.view.task.rank;

import android.os.Bundle;

import com.nd.hy.android.elearning.compulsory.R;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;

/**
 * 必修任务排行页
 */
public class TaskRankActivity extends AbsRxCompatActivity {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ele_f_act_task_rank);
    }
}
