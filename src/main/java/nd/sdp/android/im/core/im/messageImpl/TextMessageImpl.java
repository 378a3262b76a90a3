/*
 * Holds a plain-text message whose body is the text itself, so encoding and decoding just read or
 * set one field.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.ITextMessage;

/**
 * 文本消息：消息体即正文
 */
public class TextMessageImpl extends SDPMessageImpl implements ITextMessage, BodyCodec {

    private String mText;

    public TextMessageImpl() {
        contentType = ContentType.TEXT.getStringValue();
    }

    public static TextMessageImpl newInstance(String text) {
        TextMessageImpl message = new TextMessageImpl();
        message.decodeBody(text);
        return message;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String encodeBody() {
        return mText;
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        // A null body becomes the empty string, so getText and encodeBody never return null; the
        // same text is copied into searchText, and decoding always reports success.
        mText = rawMessage == null ? "" : rawMessage;
        searchText = mText;
        return true;
    }
}
