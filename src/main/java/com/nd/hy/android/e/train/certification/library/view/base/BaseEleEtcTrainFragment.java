package com.nd.hy.android.e.train.certification.library.view.base;

/**
 * 培训详情页的子页签
 */
public abstract class BaseEleEtcTrainFragment extends BaseFragment {

    /**
     * @return 页签标题的字符串资源
     */
    public abstract int getSubPageTitle();
}
