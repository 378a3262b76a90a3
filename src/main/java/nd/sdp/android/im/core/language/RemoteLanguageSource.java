/*
 * Contract for a remote language source, configured with a base URL and queried for resources by
 * id.
 */
package nd.sdp.android.im.core.language;

import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceResult;

/**
 * 远程语言源接口
 */
public interface RemoteLanguageSource {
    /**
     * 设置服务基础路径
     */
    void setBaseUrl(String pUrl);


    LanguageResourceResult fetchResources(String[] keys) throws ResourceException;
}
