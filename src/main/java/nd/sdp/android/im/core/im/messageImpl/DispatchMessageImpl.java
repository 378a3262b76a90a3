/*
 * Module-event message under its own content type that, unlike its parent, is shown in the
 * conversation. newInstance builds {"event":name,"param":{"content":content}} and sets the header.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 事件分发消息：{"event":"事件名","param":{"content":"内容"}}，转给组件后仍按普通消息显示
 */
public class DispatchMessageImpl extends ModuleEventMessageImpl {

    public DispatchMessageImpl() {
        contentType = ContentType.DISPATCH_EVENT.getStringValue();
        isNeedShowInConversation = true;
    }

    public static DispatchMessageImpl newInstance(String eventName, String content, String header) {
        DispatchMessageImpl message = new DispatchMessageImpl();
        message.putJson("event", eventName);
        org.json.JSONObject param = new org.json.JSONObject();
        try {
            param.put("content", content);
        } catch (org.json.JSONException e) {
            // put with a constant key and a String value is not expected to throw; if it does, it
            // surfaces as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        message.putJson("param", param);
        message.setHeader(header);
        return message;
    }
}
