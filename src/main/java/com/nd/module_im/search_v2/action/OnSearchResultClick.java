/*
 * Callback for a tapped search result, given the tapped view, the result and extra arguments.
 */
package com.nd.module_im.search_v2.action;

import android.os.Bundle;
import android.view.View;

/**
 * 点击一条搜索结果
 */
public interface OnSearchResultClick<T> {
    boolean onClick(View view, T result, Bundle extras);
}
