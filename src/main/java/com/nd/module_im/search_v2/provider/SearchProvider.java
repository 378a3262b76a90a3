/*
 * One source of search results, returning the items that match a keyword.
 */
package com.nd.module_im.search_v2.provider;

import java.util.List;

/**
 * 一种搜索结果的来源
 */
public interface SearchProvider<T> {
    List<T> search(String keyword, boolean isInnerSearch);
}
