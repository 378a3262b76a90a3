/*
 * Sets no content type and no body codec, so its body stays as the raw text it is given.
 */
package nd.sdp.android.im.core.im.messageImpl;

/**
 * 没有解析器的消息，保留原文（消息体原样保存）
 */
public class CustomMessageImpl extends SDPMessageImpl {

    public CustomMessageImpl() {
    }
}
