/*
 * Talks to the policy/no_disturb endpoint for the current uid: getIncrement reads a page of
 * settings and setNoDisturb writes one conversation's flag. Each call builds its URL from a fresh
 * base(), and a ResourceException is logged as a warning under the NoDisturbCom tag before the
 * method returns.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import android.net.Uri;
import android.util.Log;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 免打扰策略服务；失败时返回null
 */
public final class NoDisturbCom {

    private NoDisturbCom() {
    }

    /**
     * Returns a new builder each time, so query parameters added by one call never carry into
     * another.
     */
    private static Uri.Builder base() {
        return Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("policy").appendPath("no_disturb")
                .appendQueryParameter("uid", CoreSession.getUidText());
    }

    public static NoDisturbSimpleList getIncrement(long time, int start, int size) {
        // time, start and size are sent as decimal query parameters on top of the uid.
        String url = base().appendQueryParameter("time", String.valueOf(time))
                .appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("size", String.valueOf(size)).build().toString();
        try {
            return new ClientResource(url).get(NoDisturbSimpleList.class);
        } catch (ResourceException e) {
            Log.w("NoDisturbCom", "getIncrement failed: " + e.getMessage());
            return null;
        }
    }

    public static NoDisturbDetail setNoDisturb(String conversationId, boolean noDisturb) {
        ClientResource resource = new ClientResource(base().build().toString());
        Map<String, Object> body = new HashMap<>();
        body.put("convid", conversationId);
        // The boolean is put into the body map as 1 or 0 under no_disturb, beside convid.
        body.put("no_disturb", noDisturb ? 1 : 0);
        resource.setContent(body);
        try {
            return resource.put(NoDisturbDetail.class);
        } catch (ResourceException e) {
            Log.w("NoDisturbCom", "setNoDisturb failed: " + e.getMessage());
            return null;
        }
    }
}
