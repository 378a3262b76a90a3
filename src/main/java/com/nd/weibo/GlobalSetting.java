package com.nd.weibo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.nd.android.sdp.common.photoviewpager.callback.OnPictureLongClickListenerV2;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.utils.common.ToastUtils;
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
        return user == null ? 0 : user.getUser().getUid();
    }

    public static synchronized DisplayImageOptions getWeiboCacheOpt() {
        if (sWeiboCacheOpt == null) {
            sWeiboCacheOpt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return sWeiboCacheOpt;
    }

    /** 长按图片：复制图片地址 */
    public static OnPictureLongClickListenerV2 getPicLongClickListener(final Context context) {
        return new OnPictureLongClickListenerV2() {
            @Override
            public boolean onPictureLongClick(View view, String url) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("url", url));
                ToastUtils.display(context, R.string.weibo_pic_link_copied);
                return true;
            }
        };
    }
}
