/*
 * Fetches language resources over REST, building a comma-separated id query on a configurable base
 * URL.
 */
package nd.sdp.android.im.core.language;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceResult;

public class RemoteLanguageClient implements RemoteLanguageSource {
    /**
     * Stays empty until setBaseUrl is called, in which case the URL starts at the path.
     */
    private String baseUrl = "";
    @Override
    public void setBaseUrl(String pUrl) {
        baseUrl = pUrl;
    }


    public String getResourcesUrl() {
        return  baseUrl  + "/agents/langs/resources?ids=";
    }

    @Override
    public LanguageResourceResult fetchResources(String[] keys) throws ResourceException {
        LanguageResourceResult result = null;
        // Null or empty keys give null, with no request made.
        if (keys != null && keys.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(getResourcesUrl());
            for (String key:keys) {
                stringBuilder.append(key).append(",");
            }
            // The trailing comma is dropped: base B with keys [a, b] gives
            // B/agents/langs/resources?ids=a,b. Request errors propagate as ResourceException.
            String url = stringBuilder.substring(0,stringBuilder.length() -1);
            ClientResource cr = new ClientResource(url);
            result = cr.get(LanguageResourceResult.class);
        }
        return result;
    }
}
