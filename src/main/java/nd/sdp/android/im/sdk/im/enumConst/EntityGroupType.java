/*
 * Conversation kinds with the int codes 0, 1 and 2. getType maps a code back to its constant and
 * returns null for any other code.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 会话实体类型
 */
public enum EntityGroupType {
    /**
     * 单聊
     */
    P2P(0),
    /**
     * 群聊
     */
    GROUP(1),
    /**
     * 自定义会话（CNF）
     */
    CNF(2);

    private final int mValue;

    EntityGroupType(int value) {
        mValue = value;
    }

    /**
     * @return 类型名（P2P、GROUP、CNF），界面间传递会话类型时用
     */
    public String getTypeString() {
        return name();
    }

    public int getValue() {
        return mValue;
    }

    public static EntityGroupType getType(int value) {
        for (EntityGroupType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
