/*
 * Box message whose body is kept verbatim; it has no BodyCodec, so the parser returns the raw text
 * on encode and accepts any body on decode.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IBoxMessage;

/**
 * 盒子消息（消息体原样保存）
 */
public class BoxMessageImpl extends SDPMessageImpl implements IBoxMessage {

    public BoxMessageImpl() {
        contentType = ContentType.BOX.getStringValue();
    }

    public static BoxMessageImpl newInstance(String content) {
        BoxMessageImpl message = new BoxMessageImpl();
        message.setRawMessage(content);
        return message;
    }
}
