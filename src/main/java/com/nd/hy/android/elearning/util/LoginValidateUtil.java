/*
 * Treats a non-null current user from UCManager as logged in. Otherwise it opens the login
 * component page through AppFactory with the application-wide context and returns false, leaving
 * the caller to stop its action.
 */
package com.nd.hy.android.elearning.util;

import android.support.v4.app.FragmentManager;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * 登录校验：未登录时打开登录页
 */
public class LoginValidateUtil {

    private static final String LOGIN_PAGE = "cmp://com.nd.sdp.uc_component/login";

    /**
     * @return 已登录时为 true；未登录时打开登录页并返回 false
     */
    public static boolean loginValidate(FragmentManager fragmentManager) {
        if (UCManager.getInstance().getCurrentUser() != null) {
            return true;
        }
        AppFactory.instance().goPage(AppContextUtils.getContext(), LOGIN_PAGE);
        return false;
    }
}
