package nd.sdp.android.im.sdk.im.conversation;

import rx.Observable;

/**
 * 可观察的(Observable)会话
 *
 */
public interface ObservableConversation extends Conversation{

    /**
     * 获取会话的观察者
     */
    Observable observeChanges();

    /**
     * 获取会话标题
     */
    String getTitle();

}
