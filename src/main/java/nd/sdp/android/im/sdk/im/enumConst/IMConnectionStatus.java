/*
 * Connection states with codes 0 to 3. Unlike the other code lookups, getType maps an unknown code
 * to DISCONNECT instead of null.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * IM连接状态（数值与传输层的连接状态一致）
 */
public enum IMConnectionStatus {
    DISCONNECT(0),
    CONNECTING(1),
    CONNECT(2),
    RECEIVING(3);

    private final int mValue;

    IMConnectionStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static IMConnectionStatus getType(int value) {
        for (IMConnectionStatus status : values()) {
            if (status.mValue == value) {
                return status;
            }
        }
        return DISCONNECT;
    }
}
