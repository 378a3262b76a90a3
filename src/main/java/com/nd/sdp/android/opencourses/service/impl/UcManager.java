/*
 * Static helpers that read the signed-in user from the account client's UCManager singleton. Each
 * call looks the user up afresh, and when nobody is signed in the token and user id come back as
 * empty strings rather than null.
 */
package com.nd.sdp.android.opencourses.service.impl;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

public class UcManager {

    /**
     * 获取是否是登录状态
     *
     * @return 用户是否登录
     */
    public static boolean isUserLogin() {
        return getCurrentUser() != null;
    }

    public static String getUserToken() {
        CurrentUser currentUser = getCurrentUser();
        return currentUser != null ? String.valueOf(currentUser.getMacToken().getAccessToken()) : "";
    }

    public static String getUserId() {
        CurrentUser currentUser = getCurrentUser();
        return currentUser != null ? String.valueOf(currentUser.getUser().getUid()) : "";
    }

    private static CurrentUser getCurrentUser() {
        return UCManager.getInstance().getCurrentUser();
    }
}
