/*
 * Caches content-service sessions by kind and id, and asks the IM REST service for a new one on a
 * miss or when force is set. The three public getters differ only in the URL's first path segment.
 * That segment also keys the cache, so a conversation and a psp with the same id get separate
 * sessions.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import android.net.Uri;
import android.util.Log;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;
import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.sdk.ImSdk;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 会话文件夹的内容服务会话：向 IM 服务申请（POST {IM服务}/{conversations|cnf|psp}/{id}/content/session），
 * 之后复用；force 时重新申请（如会话过期，内容服务答 403）
 */
public enum SessionProvider {
    instance;

    /**
     * Keys look like "cnf/42"; a failed request stores nothing, so the next call asks again.
     */
    private final Map<String, SessionInfo> mSessions = new HashMap<>();

    /**
     * @param conversationId 服务器的会话id
     * @return 会话，申请不到时为null
     */
    public SessionInfo getSessionByConversationId(String conversationId, boolean force, ContentType type) {
        return getSession("conversations", conversationId, force);
    }

    public SessionInfo getSessionForCNF(String id, boolean force) {
        return getSession("cnf", id, force);
    }

    public SessionInfo getSessionForPsp(String id, boolean force) {
        return getSession("psp", id, force);
    }

    private SessionInfo getSession(String kind, String id, boolean force) {
        String key = kind + "/" + id;
        // The lock is held only around map access, so other keys' cache hits do not wait on the
        // network. Concurrent misses for one key each post, and the later put is kept.
        synchronized (mSessions) {
            if (!force && mSessions.containsKey(key)) {
                return mSessions.get(key);
            }
        }
        try {
            ClientResource resource = new ClientResource(Uri.parse(ImSdk.getBaseUrl()).buildUpon()
                    .appendPath(kind).appendPath(id).appendPath("content").appendPath("session")
                    .appendQueryParameter("uid", CoreSession.getUidText()).build().toString());
            RestfulRequestConfigurer.configure(resource);
            SessionInfo session = resource.post(SessionInfo.class);
            synchronized (mSessions) {
                mSessions.put(key, session);
            }
            return session;
        } catch (ResourceException e) {
            Log.w("SessionProvider", "no session for " + key + ": " + e.getMessage());
            // Failures are logged and return null, so callers get no cause.
            return null;
        }
    }
}
