/*
 * Static helpers for the weibo screens. User state comes from UCManager's current user, and one
 * DisplayImageOptions instance is built on first use and shared afterwards.
 */
package com.nd.weibo;

import android.content.Context;

import com.nd.android.sdp.photoviewpager.longclick.PluginPictureLongClickListener;
import com.nd.android.sdp.photoviewpager.longclick.pojo.SaveClickItem;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 微博全局设置：当前用户、游客模式、图片加载选项
 */
public class GlobalSetting {

    private static DisplayImageOptions sWeiboCacheOpt;

    /** 未登录即为游客 */
    public static boolean isGuestMode() {
        return UCManager.getInstance().getCurrentUser() == null;
    }

    public static long getUid() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        // A guest has no user, so 0 is returned in place of a uid.
        return user == null ? 0 : user.getUser().getUid();
    }

    /**
     * Synchronized so that two first callers cannot each build the options; every later call
     * returns the same object, which caches in memory and on disk.
     */
    public static synchronized DisplayImageOptions getWeiboCacheOpt() {
        if (sWeiboCacheOpt == null) {
            sWeiboCacheOpt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return sWeiboCacheOpt;
    }

    /** 长按图片：保存 */
    public static PluginPictureLongClickListener getPicLongClickListener(Context context) {
        return new PluginPictureLongClickListener.Builder().addLongClickItem(new SaveClickItem()).build();
    }
}
