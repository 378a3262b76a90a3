/*
 * Reads a system notification from a JSON body: the notify kind is looked up from the "type" key
 * through SystemNotify.getType, and getGid reads the numeric "gid" key of the same parsed object.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.ISystemMessage;

/**
 * 系统通知消息：{"type":"通知类型", ...}
 */
public class SystemMessageImpl extends JsonBodyMessageImpl implements ISystemMessage {

    public SystemMessageImpl() {
        contentType = ContentType.SYSTEM.getStringValue();
    }

    @Override
    public SystemNotify getSystemNotify() {
        return SystemNotify.getType(mJson.optString("type"));
    }

    @Override
    public long getGid() {
        return mJson.optLong("gid");
    }
}
