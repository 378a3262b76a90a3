package com.nd.hy.android.e.train.certification.library.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.base.BaseEleEtcTrainFragment;

/**
 * 培训考试页签（培训有考试时显示）
 */
public class EleEtcTrainExamListFragment extends BaseEleEtcTrainFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.ele_etc_train_exam_list_fragment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    public int getSubPageTitle() {
        return R.string.ele_etc_train_intro_exam;
    }
}
