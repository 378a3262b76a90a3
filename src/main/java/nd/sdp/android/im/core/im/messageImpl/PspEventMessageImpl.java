/*
 * Hidden event message whose body is an xml event element with name and key attributes, written in
 * that order. decodeBody replaces the map as a whole; the map becomes null when the body is not a
 * matching element.
 */
package nd.sdp.android.im.core.im.messageImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 公众号事件消息：&lt;event name="事件" key="回复内容"/&gt;
 */
public class PspEventMessageImpl extends SDPMessageImpl implements BodyCodec {

    private Map<String, String> mAttributes = new LinkedHashMap<>();

    public PspEventMessageImpl() {
        contentType = ContentType.PSP_EVENT.getStringValue();
        isNeedShowInConversation = false;
    }

    public static PspEventMessageImpl newInstance(String eventName, String eventKey) {
        PspEventMessageImpl message = new PspEventMessageImpl();
        message.mAttributes.put("name", eventName);
        message.mAttributes.put("key", eventKey);
        return message;
    }

    @Override
    public String encodeBody() {
        return XmlBody.write("event", mAttributes);
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        mAttributes = XmlBody.read("event", rawMessage);
        return mAttributes != null;
    }
}
