// Stand-in for the sign-in (UC) client SDK: a user account, from the "users" of app_factory/config.json.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCManager;

import java.util.HashMap;
import java.util.Map;

public class User {

    private final long mUid;
    private final String mName;
    private final String mNickName;

    public User(long uid, String name, String nickName) {
        mUid = uid;
        mName = name;
        mNickName = nickName;
    }

    public long getUid() {
        return mUid;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Organisation details of the user; the local users have none, so the map is empty.
     */
    public Map<String, Object> getOrgExInfo() {
        return new HashMap<>();
    }

    /**
     * @param field the detail wanted (e.g. "nickname"); every local user carries all of them
     * @return the user of the config with this uid, or null
     */
    public static User getUserDetailFromCache(long uid, String field) {
        return UCManager.getInstance().findUser(uid);
    }

    @Override
    public String toString() {
        return "User{" + mUid + ", " + mName + "}";
    }
}
