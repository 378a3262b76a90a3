package nd.sdp.android.im.sdk.im.conversation;

/**
 * 会话标记扩展属性接口
 *
 */
public interface MarkerInfo extends ConversationInfo {
}
