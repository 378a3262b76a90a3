/*
 * Search source over a fixed list of conversations: at construction it wraps the type-specific
 * matcher and the list in a RecentSearcher, and each search call is forwarded to it unchanged.
 */
package com.nd.module_im.search_v2.provider;

import com.nd.module_im.search_v2.recent.RecentSearcher;
import com.nd.module_im.search_v2.recent.RecentTypeSearcher;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 从最近会话里搜索
 */
public class RecentSearchProvider<T> implements SearchProvider<T> {
    private final RecentSearcher<T> mSearcher;

    public RecentSearchProvider(RecentTypeSearcher<T> searcher, List<Conversation> conversations) {
        mSearcher = new RecentSearcher<>(searcher, conversations);
    }

    @Override
    public List<T> search(String keyword, boolean isInnerSearch) {
        return mSearcher.search(keyword, isInnerSearch);
    }
}
