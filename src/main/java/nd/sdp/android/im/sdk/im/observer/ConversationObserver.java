package nd.sdp.android.im.sdk.im.observer;

/**
 * 会话观察者
 */
public interface ConversationObserver extends IConversationObserver {
}
