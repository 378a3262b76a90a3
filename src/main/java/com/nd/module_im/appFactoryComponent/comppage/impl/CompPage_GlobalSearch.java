/*
 * Page named "global_search" that opens the global search screen without reading any URI
 * parameters. It adds the new-task flag when the context is not an Activity. Opening for a result
 * is inherited and does nothing.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.module_im.search_v2.activity.GlobalSearchActivity;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 全局搜索页面
 */
public class CompPage_GlobalSearch extends CompPage_Base {

    private static final String PAGE_SEARCH = "global_search";

    @Override
    public String getPageName() {
        return PAGE_SEARCH;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
