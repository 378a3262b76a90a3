package nd.sdp.android.im.sdk.group;

import java.util.List;

import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群成员的变动
 */
public interface GroupMemberChangedObserver {

    /**
     * @param uids 变动的成员
     * @param role 他们现在的角色
     */
    void onGroupMemberChanged(long gid, List<String> uids, GroupMemberRole role);
}
