/*
 * Builds document-sync messages whose body is kept exactly as given; the factory stores the raw
 * content, picks online-only or offline delivery from the flag and marks the message not to be
 * saved to the database.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 文档同步消息（消息体原样保存）
 */
public class SyncMessageImpl extends SDPMessageImpl {

    public SyncMessageImpl() {
        contentType = ContentType.SYNC.getStringValue();
    }

    /**
     * @param isOfflineMsg true 时对方离线也投递，false 时只发给在线的对方
     */
    public static SyncMessageImpl newInstance(String content, boolean isOfflineMsg) {
        SyncMessageImpl message = new SyncMessageImpl();
        message.setRawMessage(content);
        message.qosFlag = isOfflineMsg ? SEND_OFFLINE : SEND_ONLINE_ONLY;
        message.isSaveDb = false;
        return message;
    }
}
