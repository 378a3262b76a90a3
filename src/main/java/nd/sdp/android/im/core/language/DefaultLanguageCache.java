/*
 * Resolves language resource ids to text for one current language. It checks an in-memory map
 * first, then the database for misses, and adds database hits to the map. Saves write to both.
 * Changing the language empties the map.
 */
package nd.sdp.android.im.core.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceInfo;

/**
 * 默认的本地缓存方式
 */
public class DefaultLanguageCache implements LanguageCache {
    /**
     * Keyed by resource id, for the current language only.
     */
    protected Map<String, String> cache = new HashMap<>();
    private String language;

    public DefaultLanguageCache(String language) {
        this.language = language;
    }

    /**
     * 先在缓存表里面查询对应的value，如果有缓存，则填入hashMap，如果没有，
     * 则从数据库查询
     *
     * @param key 语言资源id集
     * @return
     */
    @Override
    public Map<String, String> getResourceMap(String[] key) {
        Map<String, String> resultMap = new HashMap<>();
        if (key == null || key.length == 0) {
            return resultMap;
        }
        // Every non-empty requested id ends up as a key holding cached text, database text, or
        // null. Example: ids [a, b] with only a cached gives {a: cached text, b: null}, then the
        // database is queried for [b].
        String[] notMatched = extractUncached(key, resultMap);
        fillFromDb(resultMap, notMatched);
        return resultMap;
    }

    /**
     * 填入已有缓存信息，将没有缓存的信息的key作返回
     * @param key 语言资源id集
     * @param resultMap 待返回的语言资源Map
     * @return 没有缓存的语言资源id
     */
    protected String[] extractUncached(String[] key, Map<String, String> resultMap) {
        String[] notMatchIds = new String[0];
        if (key == null || resultMap == null || key.length == 0) {
            return notMatchIds;
        }
        List<String> notMatched = new ArrayList<>();
        for (String resId : key) {
            // Null or empty ids are skipped, neither returned nor looked up; an empty cached value
            // counts as a miss.
            if (!TextUtils.isEmpty(resId)) {
                String src = cache.get(resId);
                if (TextUtils.isEmpty(src)) {
                    resultMap.put(String.valueOf(resId), null);
                    notMatched.add(resId);
                } else
                    resultMap.put(String.valueOf(resId), src);
                // The miss array is rebuilt after each non-empty id, so after the loop it holds
                // all misses in request order. If every id was empty, it stays length 0.
                notMatchIds = new String[notMatched.size()];
                notMatched.toArray(notMatchIds);
            }
        }
        return notMatchIds;
    }

    /**
     * 查找并填充缓存中不存在的语言资源
     * @param resultMap 待填充的Map
     * @param notMatched 需要获取资源的key集合
     */
    protected void fillFromDb(Map<String, String> resultMap, String[] notMatched) {
        if (resultMap == null || notMatched == null || notMatched.length <= 0) {
            return;
        }
        List<LanguageResourceInfo> infoList = LanguageResourceDb.queryResourceInfos(language, notMatched);
        for (LanguageResourceInfo info : infoList) {
            // Rows with empty text stay null and are not cached, so they are queried again next
            // time. Ids with no row keep their null placeholder.
            if (TextUtils.isEmpty(info.getSrc())) {
                resultMap.put(info.getResId(), null);
            } else {
                resultMap.put(info.getResId(), info.getSrc());
                cache.put(info.getResId(), info.getSrc());
            }
        }

    }

    /**
     * 缓存语言资源对象列表
     *
     * @param infoList 待缓存的语言资源对象列表
     * @return 实际缓存的数量
     */
    @Override
    public int saveResourceInfos(List<LanguageResourceInfo> infoList) {
        int count = 0;
        if (infoList == null || infoList.size() == 0)
            return count;
        ArrayList<LanguageResourceInfo> temp = new ArrayList<LanguageResourceInfo>();
        for (LanguageResourceInfo info : infoList) {
            // Entries without an id, or equal to one already kept, are dropped. Only kept entries
            // in the current language enter the memory map, but all kept entries go to the
            // database.
            if (!TextUtils.isEmpty(info.getId()) && !temp.contains(info))
                temp.add(info);
        }
        if (temp.size() == 0)
            return count;
        else {
            for (LanguageResourceInfo info : temp) {
                if (language.equals(info.getLanguage()))
                    cache.put(info.getResId(), info.getSrc());
            }
        }
        count = LanguageResourceDb.saveResourceInfos(temp);
        return count;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        // Empty values and the current language are ignored; otherwise the map is cleared, since
        // its entries belong to the old language.
        if (!TextUtils.isEmpty(language) && !language.equals(this.language)) {
            this.language = language;
            cache.clear();
        }

    }
}
