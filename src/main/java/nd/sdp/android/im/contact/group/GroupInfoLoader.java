/*
 * Looks up one of the current user's groups by its id.
 */
package nd.sdp.android.im.contact.group;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

/**
 * 读取群资料：重新读取我所在的群，之后该群可在本地取到
 */
public final class GroupInfoLoader {

    private GroupInfoLoader() {
    }

    /**
     * @return 我所在的该群，不在群中时为null
     */
    public static Group loadGroup(long gid) {
        // The list returned here is not used; the call is made for its effect before the local
        // lookup below.
        _IMManager.instance.getMyGroups().getGroupList();
        return _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
    }
}
