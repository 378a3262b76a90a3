/*
 * Implements each GroupChangedObserver callback as a no-op, so subclasses override only the events
 * they need.
 */
package nd.sdp.android.im.sdk.group;

import java.util.Map;

/**
 * 只关心部分群变动时继承它
 */
public class GroupChangedObserverAdapter implements GroupChangedObserver {

    @Override
    public void onAddGroup(Group group) {
    }

    @Override
    public void onRemoveGroup(long gid) {
    }

    @Override
    public void onJoinGroupAccept(Group group) {
    }

    @Override
    public void onGroupInfoChange(Group group, Map<String, Object> changes) {
    }
}
