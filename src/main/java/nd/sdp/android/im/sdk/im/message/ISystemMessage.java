/*
 * A system notification message: its notify kind and, when relevant, the group it concerns.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 系统通知消息
 */
public interface ISystemMessage extends ISDPMessage {

    SystemNotify getSystemNotify();

    /**
     * @return 通知所说的群id，没有时为0
     */
    long getGid();
}
