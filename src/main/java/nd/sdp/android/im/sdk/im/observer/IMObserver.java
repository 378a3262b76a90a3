/*
 * Global IM callbacks: the conversation message events plus connection status changes and a forced
 * sign-out. There are no default methods, so an implementation must handle every event.
 */
package nd.sdp.android.im.sdk.im.observer;

import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * IM全局观察者（主线程回调）
 */
public interface IMObserver {

    void onMessageReceived(ISDPMessage message);

    void onMessageSend(ISDPMessage message);

    void onMessageRecalled(ISDPMessage message);

    void onMessageDeleted(ISDPMessage message, String conversationId);

    void onIMConnectionStatusChanged(IMConnectionStatus status);

    void onForceOffLine();
}
