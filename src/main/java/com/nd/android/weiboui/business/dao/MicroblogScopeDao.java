/*
 * Caches each user's scope list as a JSON array string in the private "weibo_scope" preferences,
 * keyed by the uid in decimal. refreshScopeList replaces the stored array with the given list, and
 * queryScopeList rebuilds the list through MicroblogScopeHelper's JSON conversion.
 */
package com.nd.android.weiboui.business.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weiboui.fragment.microblogList.MicroblogScopeHelper;
import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表的本地缓存（按用户）
 */
public class MicroblogScopeDao {

    private static SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences("weibo_scope", Context.MODE_PRIVATE);
    }

    /** 没有缓存时为null */
    public List<MicroblogScope> queryScopeList(long uid) {
        String json = prefs().getString(String.valueOf(uid), null);
        if (json == null) {
            return null;
        }
        List<MicroblogScope> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(MicroblogScopeHelper.getMicroblogScope(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A malformed array discards any items already parsed and reports no cache, the same
            // as a missing entry.
            return null;
        }
        return list;
    }

    public void refreshScopeList(long uid, List<MicroblogScope> list) {
        // An empty list is stored as an empty array, which later reads back as an empty list
        // rather than null.
        JSONArray array = new JSONArray();
        for (MicroblogScope scope : list) {
            array.put(MicroblogScopeHelper.toJsonObject(scope));
        }
        prefs().edit().putString(String.valueOf(uid), array.toString()).apply();
    }
}
