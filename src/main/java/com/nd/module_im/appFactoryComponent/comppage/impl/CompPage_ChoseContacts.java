/*
 * Opens the multi-select member screen for the "contact_choose_multi" page. It preselects user ids
 * passed as a comma-separated "selUids" parameter and caps the selection by an optional
 * "limitSize". goPageForResult parses both parameters and hands the ids, plus a SelectUserAction,
 * to SelectMemberActivity. The action later runs inside the picker: it either rejects an
 * over-limit pick with a toast or returns the chosen ids under "uids" as an OK result.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.app.Activity;
import android.content.Intent;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.activity.SelectMemberActivity;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 选择用户的组件
 */
public class CompPage_ChoseContacts extends CompPage_Base
{
    //页面
    private static final String PAGE_CHOOSE_USERS = "contact_choose_multi";

    //选择用户组件，传递选中的用户id
    private static final String PARAM_CHECKS          = "selUids";
    private static final String PARAM_LIMIT_SIZE      = "limitSize";

    //选择用户组件返回结果（此参数需要返回的用户状态）
    private static final String RESULT_UIDS = "uids";

    /**
     * 获得此页面的名字
     * @return 此页面的名字
     */
    @Override
    public String getPageName()
    {
        return PAGE_CHOOSE_USERS;
    }

    /**
     * 打开此页面
     * @param pageUri
     * @param callBackListener
     */
    @Override
    public void goPageForResult(PageUri pageUri, final ICallBackListener callBackListener)
    {
        Map<String, String> params = pageUri.getParam();

        // Stays null unless "selUids" is present; an empty list replaces it below, so the picker
        // always receives a non-null list.
        ArrayList<String> mChecks = null;
        int limitSize = 0;

        if (params != null) {
            if (params.containsKey(PARAM_CHECKS)) {
                // For example, "a,b,c" yields three preselected ids.
                String[] uids = params.get(PARAM_CHECKS).split(",");
                mChecks = new ArrayList<String>(Arrays.asList(uids));
            }
            if (params.containsKey(PARAM_LIMIT_SIZE)) {
                // Stays 0 when the parameter is absent, and 0 means no cap.
                limitSize = CommonUtils.getInt(params.get(PARAM_LIMIT_SIZE));
            }
        }

        if (mChecks == null) {
            mChecks = new ArrayList<String>();
        }

        // The activity context and request code come from the listener, so the picker's result
        // returns to whoever requested this page.
        SelectMemberActivity.startForResult(callBackListener.getActivityContext(), callBackListener.getRequestCode(), mChecks, new SelectUserAction(limitSize, mChecks.size()));
    }

    public static class SelectUserAction implements SelectMemberActivity.Action {
        private int mLimit;
        private int mSelected;

        public SelectUserAction(int limit, int selected) {
            mLimit = limit;
            mSelected = selected;
        }

        @Override
        public void select(final Activity activity, ArrayList<String> selectedUserIds, int requestCode) {

            // A limit of zero disables the check. With 2 preselected ids and a limit of 5, picking
            // 6 users shows a tip whose number is 2 + 5 = 7, and the picker stays open.
            if (0 != mLimit && selectedUserIds.size() > mLimit) {
                String tip = String.format(activity.getString(R.string.im_chat_exceed_selected_user_limit),mSelected + mLimit);
                ToastUtils.display(activity, tip);
                return;
            }

            Intent intent = new Intent();
            // The list of chosen ids is returned to the caller under the "uids" key.
            intent.putExtra(RESULT_UIDS, selectedUserIds);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
