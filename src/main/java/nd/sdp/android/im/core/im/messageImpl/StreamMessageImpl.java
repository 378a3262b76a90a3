/*
 * Stream message whose body is an xml stream element; its type and name are read back from the
 * element's attributes.
 */
package nd.sdp.android.im.core.im.messageImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.IStreamMessage;

/**
 * 文件传输（stream）消息：&lt;stream type name/&gt;，type 0 为文件，其它为文件夹
 */
public class StreamMessageImpl extends SDPMessageImpl implements IStreamMessage, BodyCodec {

    private Map<String, String> mAttributes = new LinkedHashMap<>();

    public StreamMessageImpl() {
        contentType = ContentType.STREAM.getStringValue();
    }

    @Override
    public int getType() {
        try {
            // A missing or non-numeric type falls back to 0, because parseInt throws
            // NumberFormatException for null as well as for bad text.
            return Integer.parseInt(mAttributes.get("type"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getFileName() {
        return mAttributes.get("name");
    }

    @Override
    public String encodeBody() {
        return XmlBody.write("stream", mAttributes);
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        mAttributes = XmlBody.read("stream", rawMessage);
        return mAttributes != null;
    }
}
