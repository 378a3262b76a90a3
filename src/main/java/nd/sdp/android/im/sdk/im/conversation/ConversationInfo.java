package nd.sdp.android.im.sdk.im.conversation;

/**
 * 会话扩展属性基类接口
 *
 */
public interface ConversationInfo {

    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 获取标签
     */
    String getTag();
}
