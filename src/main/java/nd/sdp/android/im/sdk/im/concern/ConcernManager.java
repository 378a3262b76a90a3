/*
 * Singleton holding the set of uids the current user specially follows; load fills it, clear
 * empties it and isMyConcern queries it. The set is replaced whole through a volatile field, so
 * other threads see either the old or the new set, never a half-filled one.
 */
package nd.sdp.android.im.sdk.im.concern;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;
import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 特别关注的人：IM 启动时从 IM 服务读取（GET {IM服务}/concerns?uid=）
 */
public enum ConcernManager {
    INSTANCE;

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class ConcernList {
        @JsonProperty("items")
        List<String> items;
    }

    /**
     * Starts empty, so every query before load returns false.
     */
    private volatile Set<String> mConcerns = Collections.emptySet();

    /**
     * 读取当前用户的特别关注（在调用线程上请求服务器）
     */
    public void load() {
        try {
            ClientResource resource = new ClientResource(Uri.parse(ImSdk.getBaseUrl()).buildUpon()
                    .appendPath("concerns").appendQueryParameter("uid", CoreSession.getUidText()).build().toString());
            RestfulRequestConfigurer.configure(resource);
            ConcernList list = resource.get(ConcernList.class);
            // Duplicate uids collapse in the HashSet; a null body or null items leave an empty
            // set.
            mConcerns = list == null || list.items == null ? Collections.<String>emptySet() : new HashSet<>(list.items);
        } catch (ResourceException e) {
            // A failed request keeps whatever set was loaded before.
            Log.w("ConcernManager", "concerns not loaded: " + e.getMessage());
        }
    }

    public void clear() {
        mConcerns = Collections.emptySet();
    }

    public boolean isMyConcern(String uid) {
        // A null uid gives false without touching the set.
        return uid != null && mConcerns.contains(uid);
    }
}
