/*
 * Reads the signed-in user's id and nickname from the account manager. Both return an empty string
 * when there is no current user.
 */
package com.nd.hy.android.course.utils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/**
 * 当前 UC 用户信息，未登录时返回空串
 */
public class UCManagerUtil {

    public static String getUserId() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // The numeric uid is turned into text, so both getters return strings.
        return currentUser == null ? "" : String.valueOf(currentUser.getUser().getUid());
    }

    public static String getNickName() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        return currentUser == null ? "" : currentUser.getUser().getNickName();
    }
}
