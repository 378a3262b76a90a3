/*
 * Outcomes of a join request, parsed from the server's result string by matching constant names
 * without regard to case.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 加入群的结果
 */
public enum GroupJoinResult {
    /**
     * 已加入
     */
    JOINED,
    /**
     * 已申请，等群主审核
     */
    WAIT_FOR_APPROVAL,
    /**
     * 群不允许加入
     */
    NOT_ALLOWED;

    public static GroupJoinResult getType(String value) {
        for (GroupJoinResult result : values()) {
            // equalsIgnoreCase is false for null, so "joined" gives JOINED while null or an
            // unknown string falls through to NOT_ALLOWED.
            if (result.name().equalsIgnoreCase(value)) {
                return result;
            }
        }
        return NOT_ALLOWED;
    }
}
