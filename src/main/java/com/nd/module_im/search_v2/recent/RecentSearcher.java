/*
 * Runs one matcher over a list of conversations and collects every non-null match in list order.
 */
package com.nd.module_im.search_v2.recent;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 在一组最近会话里按关键字搜索
 */
public class RecentSearcher<T> {
    private final RecentTypeSearcher<T> mSearcher;
    private final List<Conversation> mConversations;

    public RecentSearcher(RecentTypeSearcher<T> searcher, List<Conversation> conversations) {
        mSearcher = searcher;
        mConversations = conversations;
    }

    /**
     * @param isInnerSearch 是否在某一类里搜索（只影响调用者怎样显示）
     */
    public List<T> search(String keyword, boolean isInnerSearch) {
        List<T> results = new ArrayList<>();
        // The keyword is trimmed and lower-cased before matching, e.g. "  Bot " becomes "bot". A
        // null, empty or blank keyword returns an empty list without checking any conversation.
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        if (key.isEmpty()) {
            return results;
        }
        for (Conversation conversation : mConversations) {
            // Receives the cleaned key, not the caller's raw keyword.
            T result = mSearcher.match(conversation, key);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }
}
