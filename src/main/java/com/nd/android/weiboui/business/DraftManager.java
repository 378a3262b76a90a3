/*
 * Stores comment drafts as strings in the private "weibo_draft" preferences file. Callers build a
 * key with getCommentDraftId or getCommentResDraftId and pass it to the get, set and remove
 * methods.
 */
package com.nd.android.weiboui.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.weibo.GlobalSetting;

/**
 * 评论草稿（按用户、微博和回复的评论保存）
 */
public class DraftManager {

    private static SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences("weibo_draft", Context.MODE_PRIVATE);
    }

    public static String getCommentDraftById(String key) {
        // Returns null when no draft is saved under the key.
        return prefs().getString(key, null);
    }

    public static void setCommentDraft(String key, String text) {
        prefs().edit().putString(key, text).apply();
    }

    public static void removeCommentDraft(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String getCommentDraftId(String mblogId) {
        return "comment_" + GlobalSetting.getUid() + "_" + mblogId;
    }

    /**
     * A reply draft key extends the microblog key, e.g. uid 7, microblog "m1" and comment "c2"
     * give "comment_7_m1_c2".
     */
    public static String getCommentResDraftId(String mblogId, String commentId) {
        return getCommentDraftId(mblogId) + "_" + commentId;
    }
}
