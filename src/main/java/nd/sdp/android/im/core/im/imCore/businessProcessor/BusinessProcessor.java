/*
 * Contract for handlers of system notifications: process takes a system message, and handle takes
 * the notify kind together with its JSON data.
 */
package nd.sdp.android.im.core.im.imCore.businessProcessor;

import org.json.JSONObject;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 系统通知的业务处理
 */
public interface BusinessProcessor {

    void process(SystemMessageImpl message);

    /**
     * @return 是否还要按普通消息处理
     */
    boolean handle(SystemNotify notify, JSONObject data);
}
