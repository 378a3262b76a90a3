/*
 * Persists the highest inbox id seen in the key-value store. saveInboxData only ever raises the
 * stored value, so out-of-order saves cannot lower it.
 */
package nd.sdp.android.im.core.im.imCore.messageComplete;

import nd.sdp.android.im.core.im.dbutil.KeyValueDbUtil;

/**
 * 已处理的最大 inbox id，登录后从它之后拉取离线消息
 */
public enum MessageCompleteManager {
    INSTANCE;

    private static final String KEY_MAX_INBOX_ID = "KEY_MAX_INBOX_ID";

    /**
     * Synchronized so that the compare and the store happen as one step; for example, with 10
     * stored, saves of 12 and then 11 leave 12.
     */
    public synchronized void saveInboxData(long inboxId, long time) {
        if (inboxId > getMaxInboxId()) {
            KeyValueDbUtil.putLong(KEY_MAX_INBOX_ID, inboxId);
        }
    }

    public long getMaxInboxId() {
        return KeyValueDbUtil.getLong(KEY_MAX_INBOX_ID);
    }
}
