/*
 * Extension giving a conversation's name, creation time and uid membership test.
 */
package nd.sdp.android.im.sdk.im.conversation;

/**
 * 带名称、创建时间和成员信息的会话扩展属性
 */
public interface NamedConversationInfo extends ConversationInfo {

    String getName();

    long getCreateTime();

    boolean containsMember(String uid);
}
