package nd.sdp.android.im.sdk.group;

import java.util.Map;

/**
 * 我的群的变动
 */
public interface GroupChangedObserver {

    /**
     * 加入了一个群（自己加入或接受邀请）
     */
    void onAddGroup(Group group);

    /**
     * 离开了一个群（群被解散）
     */
    void onRemoveGroup(long gid);

    /**
     * 入群申请被通过
     */
    void onJoinGroupAccept(Group group);

    /**
     * 群资料变了
     *
     * @param changes 变动的资料
     */
    void onGroupInfoChange(Group group, Map<String, Object> changes);
}
