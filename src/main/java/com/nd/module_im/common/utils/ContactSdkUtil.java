/*
 * Looks up a group by id among the groups the IM manager holds locally for the current user.
 */
package com.nd.module_im.common.utils;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

public class ContactSdkUtil {

    /** 本地已知的群 */
    public static Group getGroupByGid(long gid) {
        return _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
    }
}
