/*
 * Language entry stored under the key "Language-Resource", whose value is a JSON object; setting
 * the value splits it into a language code and a map from resource id to text.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import nd.sdp.android.im.core.language.LanguageEntry;

/**
 * 语言资源参数类
 */
public class LanguageResourceBean extends LanguageEntry {
    private String language;

    public LanguageResourceBean() {
        key = "Language-Resource";
    }

    private Map<String, String> resources = new HashMap<>();

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // A null value leaves the previous map in place; any other value replaces it.
        if (value != null) {
            resources.clear();
            try {
                JSONObject object = new JSONObject(value);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The "lang" member names the language; every other member is one resource id
                    // and its text.
                    if (key.equals("lang")) {
                        language = object.optString(key);
                    } else {
                        resources.put(key, object.optString(key));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and leaves the map empty.
                e.printStackTrace();
            }
        }

    }

    public Map<String, String> getResources() {
        return this.resources;
    }
}
