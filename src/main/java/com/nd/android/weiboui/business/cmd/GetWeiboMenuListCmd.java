/*
 * Loads the "weibo_menu" page info for the current user and keeps its JSON in the private
 * "weibo_menu_cache" preferences. getCacheData reads that JSON back, returning null when nothing
 * is stored or parsing fails. execute fetches from the page manager, overwrites the cached entry
 * and returns the fresh info. clearCache removes only the current user's entry.
 */
package com.nd.android.weiboui.business.cmd;

import android.content.Context;

import com.nd.android.pagesdk.PageManager;
import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.command.CacheCommand;
import com.nd.weibo.GlobalSetting;

/**
 * 取微博菜单页（我的页面 weibo_menu），服务端结果按用户缓存
 */
public class GetWeiboMenuListCmd extends CacheCommand<PageInfo> {

    private static final String PAGE_CODE = "weibo_menu";

    private static android.content.SharedPreferences prefs() {
        return AppFactory.instance().getApplicationContext().getSharedPreferences("weibo_menu_cache", Context.MODE_PRIVATE);
    }

    private static String key() {
        // The uid suffix keeps users apart, e.g. uid 42 gives "weibo_menu_42".
        return PAGE_CODE + "_" + GlobalSetting.getUid();
    }

    @Override
    public PageInfo getCacheData() {
        String json = prefs().getString(key(), null);
        try {
            return json == null ? null : ClientResourceUtils.getMapper().readValue(json, PageInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public PageInfo execute() throws Exception {
        PageInfo info = PageManager.INSTANCE.getPageInfo(PAGE_CODE, GlobalSetting.getUid());
        prefs().edit().putString(key(), ClientResourceUtils.getMapper().writeValueAsString(info)).apply();
        return info;
    }

    public void clearCache() {
        prefs().edit().remove(key()).apply();
    }
}
