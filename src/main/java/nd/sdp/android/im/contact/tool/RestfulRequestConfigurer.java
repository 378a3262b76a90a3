/*
 * Adds a MAC Authorization header carrying the current user's access token to a ClientResource;
 * with no logged-in user the resource is left unchanged.
 */
package nd.sdp.android.im.contact.tool;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ClientResource;

/**
 * 请求带上当前用户的令牌
 */
public final class RestfulRequestConfigurer {

    private RestfulRequestConfigurer() {
    }

    public static void configure(ClientResource resource) {
        if (UCManager.getInstance().getCurrentUser() != null) {
            resource.addHeader("Authorization", "MAC id=\""
                    + UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken() + "\"");
        }
    }
}
