/*
 * One kind of global search result, supplying section titles and counts, providers, a search over
 * recent conversations and the click handling for its results. GlobalSearchActivity calls
 * searchRecentList, getSectionName, getSectionCount and onClick.
 */
package com.nd.module_im.search_v2.type;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.module_im.search_v2.provider.SearchProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索里的一类结果（如智能助手）
 */
public interface ISearchType<T> {
    int getSubtypeResID();

    ArrayList<SearchProvider<T>> getSearchProvider();

    boolean onClick(View view, T result, Bundle extras);

    List<T> searchRecentList(Context context, String keyword, boolean isInnerSearch);

    int getRecentSectionName();

    int getSectionName();

    boolean canSearchMoreInSectionSearch();

    /** 一类在全局搜索里最多显示的条数 */
    int getSectionCount();
}
