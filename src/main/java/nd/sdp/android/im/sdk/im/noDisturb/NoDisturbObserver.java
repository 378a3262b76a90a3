/*
 * Callback for changes to a conversation's do-not-disturb flag, keyed by conversation id.
 */
package nd.sdp.android.im.sdk.im.noDisturb;

/**
 * 免打扰状态观察者（主线程回调）
 */
public interface NoDisturbObserver {

    void onNoDisturbStatusChanged(String conversationId, boolean isNoDisturb);
}
