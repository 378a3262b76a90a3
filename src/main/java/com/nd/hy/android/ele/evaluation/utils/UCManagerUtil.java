/*
 * Reads the logged-in user from UCManager for the evaluation screens; each getter fetches the
 * current user afresh and returns null when nobody is logged in.
 */
package com.nd.hy.android.ele.evaluation.utils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/**
 * 当前用户信息
 */
public class UCManagerUtil {

    public static boolean isUserLogin() {
        return UCManager.getInstance().getCurrentUser() != null;
    }

    /**
     * 当前用户 id；未登录时为 null
     */
    public static String getUserId() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // The numeric uid becomes a string, so 12345 gives "12345".
        return currentUser == null ? null : String.valueOf(currentUser.getUser().getUid());
    }

    public static String getNickName() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        return currentUser == null ? null : currentUser.getUser().getNickName();
    }

    /**
     * 用户头像地址；本应用没有头像服务，返回 null（显示默认头像）
     */
    public static String getAvatarWithUid(String uid, int size) {
        return null;
    }
}
