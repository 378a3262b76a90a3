/*
 * Base for the training detail tabs. It adds a title resource id for the pager adapter, and
 * canStudy, which decides from cached training state and server time whether the current user may
 * open study content.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.e.train.certification.library.utils.DateUtil;
import com.nd.hy.android.e.train.certification.library.utils.timer.ETrainCertificationServerTimeUtils;
import com.nd.hy.e.train.certification.data.service.uc.UcManager;

/**
 * 培训详情页的子页签
 */
public abstract class BaseEleEtcTrainFragment extends BaseFragment {

    /**
     * @return 页签标题的字符串资源
     */
    public abstract int getSubPageTitle();

    /**
     * 读取详情页写入的培训状态缓存：已报名（或无需报名）且已到学习开始时间
     */
    protected boolean canStudy(String trainId) {
        // The preferences file name joins a fixed prefix, the user id and the train id, so each
        // user and each training has its own cache. It needs the fragment to be attached, since
        // getActivity is used.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "SP_CACHE_FINISH_HOUR" + UcManager.getUserId() + trainId, Context.MODE_PRIVATE);
        // Enrolled if the enroll flag is true or the register type is 0. The default of -1 means a
        // missing register type does not count.
        boolean enrolled = sp.getBoolean("is_train_enroll", false) || sp.getInt("REGISTER_TYPE", -1) == 0;
        // A missing start time reads as "" and parses to 0, so in that case only the enrollment
        // check decides.
        return enrolled && ETrainCertificationServerTimeUtils.getTime()
                >= DateUtil.formatLong(sp.getString("STUDY_START_TIME", ""));
    }
}
