package nd.sdp.android.im.core.language;

import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceInfo;

import java.util.List;
import java.util.Map;

/**
 * 语言缓存接口
 */
public interface LanguageCache {

    /**
     * 根据传入的key集获得对应的语言id及内容的映射表
     * @param keys 语言资源id集
     */
    Map<String, String> getResourceMap(String[] keys);

    /**
     * 缓存语言资源对象数据
     * @param infos 待缓存的语言资源对象列表
     * @return 被缓存的数量
     */
    public int saveResourceInfos(List<LanguageResourceInfo> infos);


    /**
     * This is the language whose content getResourceMap returns for the given ids.
     */
    String getLanguage();

    void setLanguage(String language);
}
