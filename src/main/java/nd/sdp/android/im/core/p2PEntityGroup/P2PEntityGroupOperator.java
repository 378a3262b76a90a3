/*
 * Fetches one-to-one entity groups from the p2p/entity_group path under the SDK base URL. One call
 * posts the current uid and a target uri; the other reads a group by conversation id.
 */
package nd.sdp.android.im.core.p2PEntityGroup;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 单聊会话id的服务：当前用户与uri之间的会话（没有时服务器创建）
 */
public final class P2PEntityGroupOperator {

    private P2PEntityGroupOperator() {
    }

    public static P2PEntityGroup getEntityGroup(String uri) throws ResourceException {
        // Both uid and uri go in as query parameters, which Uri.Builder encodes.
        String url = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("p2p").appendPath("entity_group")
                .appendQueryParameter("uid", CoreSession.getUidText()).appendQueryParameter("uri", uri)
                .build().toString();
        return new ClientResource(url).post(P2PEntityGroup.class);
    }

    /**
     * The conversation id becomes a path segment; failures reach the caller as ResourceException.
     */
    public static P2PEntityGroup getEntityGroupByConversationId(String conversationId) throws ResourceException {
        String url = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("p2p").appendPath("entity_group")
                .appendPath(conversationId).build().toString();
        return new ClientResource(url).get(P2PEntityGroup.class);
    }
}
