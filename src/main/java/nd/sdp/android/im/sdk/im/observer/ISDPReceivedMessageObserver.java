package nd.sdp.android.im.sdk.im.observer;

/**
 * 会话消息观察者（界面使用）
 */
public interface ISDPReceivedMessageObserver extends ConversationObserver {
}
