package nd.sdp.android.im.sdk.im.conversation;

/**
 * 会话视图
 *
 */
public interface ConversationView extends Conversation {
}
