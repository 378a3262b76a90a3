package com.nd.social.nnv.lib.util;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

/**
 * The signed-in user for web pages.
 */
public class AuthUtil {

    private AuthUtil() {
    }

    /** @return the uid of the signed-in user, 0 when nobody is signed in */
    public static long getCurrentUid() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user == null) {
            return 0;
        }
        try {
            return user.getUserInfo().getUid();
        } catch (AccountException e) {
            return 0;
        }
    }
}
