/*
 * Holds the remote response, read by Jackson with unknown fields ignored, and turns its list of
 * id-to-text maps into one merged map and a list of storable records for a language. The getters
 * return null until buildInfoList has run.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 更新字符串列表时，远程获取到的数据信息解析类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageResourceResult {

    private List<LanguageResourceInfo> infos;
    private Map<String, String> resources;
    /*
     * 资源列表，每项为资源id到文本的映射
     */
    @JsonProperty("items")
    private List<Map<String, String>> mItems;

    public void buildInfoList(String lan) {
        // Both results are reset on each call, so they are empty collections when there are no
        // items.
        infos = new ArrayList<>();
        resources = new HashMap<>();
        if (mItems != null && mItems.size() > 0) {
            // Maps are merged in order, so a later item wins when two define the same id; null and
            // empty items are skipped.
            for (Map<String, String> resMap : mItems) {
                if (resMap != null && !resMap.isEmpty()) {
                    resources.putAll(resMap);
                }
            }
            Set<String> keys = resources.keySet();
            LanguageResourceInfo info;
            for (String key : keys) {
                info = new LanguageResourceInfo(lan, key, resources.get(key));
                infos.add(info);
            }

        }
    }


    public List<LanguageResourceInfo> getInfos() {
        return infos;
    }

    public Map<String, String> getResources() {
        return resources;
    }

}
