/*
 * Page named "my_groups" that opens the my-groups screen without reading any URI parameters. It
 * adds the new-task flag when the context is not an Activity. Opening for a result is inherited
 * and does nothing.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.module_im.group.activity.MyGroupsActivity;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 我的群页面（我的群、最近的群、搜索群和推荐群、群详情与加入）
 */
public class CompPage_MyGroups extends CompPage_Base {

    private static final String PAGE_MY_GROUPS = "my_groups";

    @Override
    public String getPageName() {
        return PAGE_MY_GROUPS;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent = new Intent(context, MyGroupsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
