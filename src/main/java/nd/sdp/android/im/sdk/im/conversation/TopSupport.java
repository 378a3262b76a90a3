/*
 * Extension holding whether a conversation is pinned, with getter and setter.
 */
package nd.sdp.android.im.sdk.im.conversation;

/**
 * 会话置顶扩展属性
 */
public interface TopSupport extends ConversationInfo {

    boolean isTop();

    void setTop(boolean top);
}
