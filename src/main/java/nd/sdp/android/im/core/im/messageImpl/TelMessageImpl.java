/*
 * Builds phone-call messages whose body is kept verbatim; newInstance stores the raw content, maps
 * the offline flag to a delivery mode and turns off database saving, the same steps as the sync
 * message factory.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 电话消息（消息体原样保存）
 */
public class TelMessageImpl extends SDPMessageImpl {

    public TelMessageImpl() {
        contentType = ContentType.TEL.getStringValue();
    }

    /**
     * @param isOfflineMsg true 时对方离线也投递，false 时只发给在线的对方
     */
    public static TelMessageImpl newInstance(String content, boolean isOfflineMsg) {
        TelMessageImpl message = new TelMessageImpl();
        message.setRawMessage(content);
        message.qosFlag = isOfflineMsg ? SEND_OFFLINE : SEND_ONLINE_ONLY;
        message.isSaveDb = false;
        return message;
    }
}
