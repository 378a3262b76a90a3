/*
 * Hidden message with a JSON body naming an event and a param object. getEventName returns an
 * empty string when event is missing.
 */
package nd.sdp.android.im.core.im.messageImpl;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.json.JSONObject;

import java.util.Iterator;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 模块事件消息：{"event":"事件名","param":{...}}，收到后转给 AppFactory 的组件
 */
public class ModuleEventMessageImpl extends JsonBodyMessageImpl {

    public ModuleEventMessageImpl() {
        contentType = ContentType.MODULE_EVENT.getStringValue();
        isNeedShowInConversation = false;
    }

    public String getEventName() {
        return mJson.optString("event");
    }

    public MapScriptable<String, String> getParam() {
        MapScriptable<String, String> param = new MapScriptable<>();
        JSONObject json = mJson.optJSONObject("param");
        if (json != null) {
            // Each param value is copied in its string form into a new MapScriptable; a missing or
            // non-object param gives an empty map.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                param.put(key, json.optString(key));
            }
        }
        return param;
    }
}
