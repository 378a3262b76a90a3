/*
 * Base for messages whose body is one JSON object: encodeBody serialises mJson, and decodeBody
 * replaces it.
 */
package nd.sdp.android.im.core.im.messageImpl;

import org.json.JSONException;
import org.json.JSONObject;

import nd.sdp.android.im.core.im.imCore.messageParser.BodyCodec;

/**
 * 消息体为 JSON 对象的消息
 */
public abstract class JsonBodyMessageImpl extends SDPMessageImpl implements BodyCodec {

    protected JSONObject mJson = new JSONObject();

    @Override
    public String encodeBody() {
        return mJson.toString();
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        try {
            mJson = new JSONObject(rawMessage);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    protected void putJson(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            // A key the JSON object refuses is turned into an unchecked exception, so the factory
            // methods need no checked exception.
            throw new IllegalArgumentException(e);
        }
    }
}
