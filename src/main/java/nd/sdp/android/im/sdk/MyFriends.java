/*
 * Answers friend requests by posting the chosen action for the requester to the IM REST service
 * and reading a boolean from the reply. Both answer methods go through handleRequest. It builds
 * the URL from ImSdk's base URL, the requester's uid and the current user's uid, and applies the
 * shared request configuration. Transport failures come back as DaoException carrying the server's
 * status code.
 */
package nd.sdp.android.im.sdk;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;
import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.sdk.exception.IMException;

/**
 * 好友：好友列表中的会话，以及加好友请求的处理（POST {IM服务}/friends/requests/{请求人}/actions/accept|refuse）
 */
public class MyFriends {

    /**
     * Only the result flag of the reply is read; Jackson ignores any other field.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Result {
        @JsonProperty("result")
        boolean result;
    }

    /**
     * @return 好友列表中该用户的会话id；没有好友列表时为null
     */
    public String getConversationIdByUri(String uri) {
        return null;
    }

    /**
     * 同意加好友请求
     *
     * @param uid   请求人
     * @param tagId 放入的好友分组，0 为默认分组
     */
    public boolean acceptFriendRequest(String uid, long tagId) throws DaoException, IMException {
        // The tag id is sent as text, so tag 0 becomes tag_id=0.
        return handleRequest(uid, "accept", String.valueOf(tagId));
    }

    /**
     * 拒绝加好友请求
     */
    public boolean refuseFriendRequest(String uid) throws DaoException, IMException {
        // Null leaves tag_id out of the query.
        return handleRequest(uid, "refuse", null);
    }

    private boolean handleRequest(String uid, String action, String tagId) throws DaoException, IMException {
        // A null or empty uid is rejected with code 0 before any network call.
        if (uid == null || uid.isEmpty()) {
            throw new IMException(0, "no friend request uid");
        }
        // appendPath encodes each segment, so a uid with spaces or slashes stays one path segment.
        Uri.Builder builder = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("friends").appendPath("requests")
                .appendPath(uid).appendPath("actions").appendPath(action)
                .appendQueryParameter("uid", CoreSession.getUidText());
        if (tagId != null) {
            builder.appendQueryParameter("tag_id", tagId);
        }
        ClientResource resource = new ClientResource(builder.build().toString());
        RestfulRequestConfigurer.configure(resource);
        try {
            Result result = resource.post(Result.class);
            // An empty reply counts as not done, so the caller gets false instead of an exception.
            return result != null && result.result;
        } catch (ResourceException e) {
            // Prefers the server's own error message when the reply carried one, else the HTTP
            // status description.
            String message = e.getExtraErrorInfo() != null ? e.getExtraErrorInfo().getMessage()
                    : e.getStatus().getDescription();
            throw new DaoException(e.getStatus().getCode(), message, e.getExtraErrorInfo());
        }
    }
}
