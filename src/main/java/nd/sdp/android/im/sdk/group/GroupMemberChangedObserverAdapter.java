/*
 * No-op member-change callback, so subclasses override only what they need.
 */
package nd.sdp.android.im.sdk.group;

import java.util.List;

import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 只关心部分成员变动时继承它
 */
public class GroupMemberChangedObserverAdapter implements GroupMemberChangedObserver {

    @Override
    public void onGroupMemberChanged(long gid, List<String> uids, GroupMemberRole role) {
    }
}
