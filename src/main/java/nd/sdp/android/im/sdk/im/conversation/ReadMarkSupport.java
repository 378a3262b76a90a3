/*
 * Extension holding a conversation's read time, settable and readable as long.
 */
package nd.sdp.android.im.sdk.im.conversation;

/**
 * 会话已读时间扩展属性
 */
public interface ReadMarkSupport extends ConversationInfo {

    void setReadTime(long time);

    long getReadTime();
}
