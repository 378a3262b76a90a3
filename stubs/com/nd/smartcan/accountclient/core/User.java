// Stand-in for the sign-in (UC) client SDK: a user account, from the "users" of app_factory/config.json.
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCManager;

import java.util.HashMap;
import java.util.Map;

public class User {

    private final long mUid;
    private final String mName;
    private final String mNickName;
    private final String mOrgId;

    public User(long uid, String name, String nickName) {
        this(uid, name, nickName, null);
    }

    /**
     * @param orgId the user's organization ("org_id" of the config's user), or null
     */
    public User(long uid, String name, String nickName, String orgId) {
        mUid = uid;
        mName = name;
        mNickName = nickName;
        mOrgId = orgId;
    }

    public long getUid() {
        return mUid;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * Organisation details of the user: "org_id" when the config gives one, else empty.
     */
    public Map<String, Object> getOrgExInfo() {
        Map<String, Object> info = new HashMap<>();
        if (mOrgId != null) {
            info.put("org_id", mOrgId);
        }
        return info;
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
