// Stand-in for the sign-in (UC) client SDK: the signed-in user.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;

public class CurrentUser {

    private final User mUser;
    private final MacToken mMacToken;

    CurrentUser(User user) {
        mUser = user;
        mMacToken = MacToken.issuedFor(user.getUid());
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Same user as getUser(); declared as in the SDK, whose lookup may fail.
     */
    public User getUserInfo() throws AccountException {
        return mUser;
    }

    public MacToken getMacToken() {
        return mMacToken;
    }
}
