package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 系统通知消息：{"type":"通知类型", ...}
 */
public class SystemMessageImpl extends JsonBodyMessageImpl {

    public SystemMessageImpl() {
        contentType = ContentType.SYSTEM.getStringValue();
    }

    public SystemNotify getSystemNotify() {
        return SystemNotify.getType(mJson.optString("type"));
    }
}
