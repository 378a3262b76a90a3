/*
 * Builds MicroblogScope items for the fixed scopes (square, follow, hot, handpick, virtual
 * organisation), each with a type code, a fixed id and a localized name. It also converts scopes
 * to and from JSON objects with the keys scopeType, scopeId and scopeName, used by the scope
 * cache. A static map from scope id to name is filled by updateScopeNameMap and putScopeName.
 */
package com.nd.android.weiboui.fragment.microblogList;

import android.content.Context;

import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weiboui.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微博范围：广场(0)、关注(1)、圈子(2)、热门(3)、精选(4)、虚拟组织(5)
 */
public class MicroblogScopeHelper {

    /**
     * Shared by all callers for the life of the process; a scope whose id is already present
     * overwrites the stored name.
     */
    private static final Map<String, String> sScopeNames = new HashMap<>();

    private static MicroblogScope scope(String type, String id, String name) {
        MicroblogScope scope = new MicroblogScope();
        scope.scopeType = type;
        scope.scopeId = id;
        scope.scopeName = name;
        return scope;
    }

    /**
     * The default list leaves out the virtual organisation scope; its order is square, follow,
     * hot, handpick.
     */
    public static List<MicroblogScope> getDefaultScopeList(Context context) {
        List<MicroblogScope> list = new ArrayList<>();
        list.add(getSquareItem(context));
        list.add(getFollowItem(context));
        list.add(getHotMicroblogItem(context));
        list.add(getHandPickItem(context));
        return list;
    }

    public static MicroblogScope getSquareItem(Context context) {
        return scope("0", "public", context.getString(R.string.weibo_scope_public));
    }

    public static MicroblogScope getFollowItem(Context context) {
        return scope("1", "follow", context.getString(R.string.weibo_scope_follow));
    }

    public static MicroblogScope getHotMicroblogItem(Context context) {
        return scope("3", "hot", context.getString(R.string.weibo_hot_weibo));
    }

    public static MicroblogScope getHandPickItem(Context context) {
        return scope("4", "handpick", context.getString(R.string.weibo_scope_handpick));
    }

    public static MicroblogScope getVirtualOrgItem(Context context) {
        return scope("5", "vorg", context.getString(R.string.weibo_scope_vorg));
    }

    /** 圈子等范围的名称（按范围ID） */
    public static void updateScopeNameMap(List<MicroblogScope> scopes) {
        if (scopes != null) {
            for (MicroblogScope scope : scopes) {
                putScopeName(scope);
            }
        }
    }

    public static void putScopeName(MicroblogScope scope) {
        // A null scope here throws a NullPointerException; a null list passed to
        // updateScopeNameMap is simply skipped.
        sScopeNames.put(scope.scopeId, scope.scopeName);
    }

    public static MicroblogScope getMicroblogScope(JSONObject json) {
        // Missing keys do not throw, because optString supplies a default value instead.
        return scope(json.optString("scopeType"), json.optString("scopeId"), json.optString("scopeName"));
    }

    public static JSONObject toJsonObject(MicroblogScope scope) {
        JSONObject json = new JSONObject();
        try {
            json.put("scopeType", scope.scopeType).put("scopeId", scope.scopeId).put("scopeName", scope.scopeName);
        } catch (JSONException e) {
            // The checked exception is turned into an unchecked one so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
