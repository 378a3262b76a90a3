/*
 * Enum singleton over the UC account client's current user, where a null current user means logged
 * out.
 */
package com.nd.hy.android.elearning.compulsory.view.utils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

/**
 * 当前 UC 用户
 */
public enum UCManagerUtil {
    INSTANCE;

    public boolean isUserLogin() {
        return UCManager.getInstance().getCurrentUser() != null;
    }

    /**
     * 当前用户的 uid，未登录时为空串
     */
    public String getUserId() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // The numeric uid becomes decimal text, so uid 12345 gives "12345".
        return currentUser == null ? "" : String.valueOf(currentUser.getUser().getUid());
    }
}
