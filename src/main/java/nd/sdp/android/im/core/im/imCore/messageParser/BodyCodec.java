/*
 * Lets a message class write and parse its own body; ClassParser calls these methods instead of
 * using the raw body text.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

/**
 * 消息类自己的消息体格式
 */
public interface BodyCodec {

    String encodeBody();

    /**
     * @return 消息体是否有效
     */
    boolean decodeBody(String rawMessage);
}
