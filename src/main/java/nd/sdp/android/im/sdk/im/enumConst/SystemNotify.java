package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 系统通知类型（系统消息 JSON 的 type 字段）
 */
public enum SystemNotify {
    GROUP_CHANGED("group_changed"),
    FRIEND_CHANGED("friend_changed");

    private final String mValue;

    SystemNotify(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public static SystemNotify getType(String value) {
        for (SystemNotify notify : values()) {
            if (notify.mValue.equals(value)) {
                return notify;
            }
        }
        return null;
    }
}
