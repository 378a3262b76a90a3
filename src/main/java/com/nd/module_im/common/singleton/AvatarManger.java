/*
 * Handles avatar display and clicks for chat views through one shared instance. Display and bitmap
 * requests always produce the default head drawable. A click logs an event and then opens a
 * profile page.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.smartcan.appfactory.AppFactory;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 头像：用户中心没有头像图片，显示默认头像；点击打开用户（或群）的资料页
 */
public class AvatarManger {

    public static final AvatarManger instance = new AvatarManger();

    public void displayAvatar(MessageEntity entity, String uri, ImageView imageView, boolean isCircle) {
        imageView.setImageResource(R.drawable.im_chat_default_head);
        // The tag records which uri the view was filled for.
        imageView.setTag(uri);
    }

    public void clickAvatar(MessageEntity entity, String uri, Context context) {
        EventAspect.triggerEvent("IM_talk_news", "avatar");
        String page = entity == MessageEntity.GROUP ? "group_detail?gid=" : "user_info?uid=";
        AppFactory.instance().goPage(context, "cmp://com.nd.social.im/" + page + uri);
    }

    public Bitmap getAvatarBitmap(MessageEntity entity, Context context, String uri) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.im_chat_default_head);
    }
}
