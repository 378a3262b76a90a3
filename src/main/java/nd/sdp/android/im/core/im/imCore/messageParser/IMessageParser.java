/*
 * Converts between a body string and a message object; MessageParserFactory supplies one parser
 * per content-type string.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * 消息体与消息对象之间的转换
 */
public interface IMessageParser {

    String encode(SDPMessageImpl message);

    /**
     * @return 消息对象，消息体无法解析时为null
     */
    SDPMessageImpl decode(String rawMessage);
}
