/*
 * Recall states with codes 1 to 5; there is no constant for 0 and no reverse lookup.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 消息撤回标记（0 为未撤回）
 */
public enum RecallFlag {
    RECALLING(1),
    RECALL_SUCCESS(2),
    RECALL_TIMEOUT(3),
    RECALL_FAILED(4),
    RECALL_RECEIVED(5);

    private final int mValue;

    RecallFlag(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
