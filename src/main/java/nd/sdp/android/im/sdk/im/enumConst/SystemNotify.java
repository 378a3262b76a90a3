/*
 * System notification kinds, each tied to the type string found in the message JSON.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 系统通知类型（系统消息 JSON 的 type 字段）
 */
public enum SystemNotify {
    GROUP_CHANGED("group_changed"),
    FRIEND_CHANGED("friend_changed"),
    /**
     * 被邀请入群（gid，邀请人 uid）
     */
    GROUP_INVITED("group_invited"),
    /**
     * 加好友请求（请求人 uid）
     */
    FRIEND_REQUESTED("friend_requested"),
    /**
     * 有人申请加入我管理的群（gid，申请人 uid）
     */
    GROUP_JOIN_REQUESTED_NTF("group_join_requested");

    private final String mValue;

    SystemNotify(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public static SystemNotify getType(String value) {
        for (SystemNotify notify : values()) {
            // The match is exact and case-sensitive: "group_changed" gives GROUP_CHANGED, while
            // "GROUP_CHANGED", null or an unknown string give null.
            if (notify.mValue.equals(value)) {
                return notify;
            }
        }
        return null;
    }
}
