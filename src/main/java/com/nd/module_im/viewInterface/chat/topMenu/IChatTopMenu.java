/*
 * One entry of the chat screen's top-right menu: its icon, its label and its click handling.
 */
package com.nd.module_im.viewInterface.chat.topMenu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 聊天界面右上角菜单的一项
 */
public interface IChatTopMenu {
    /**
     * Must be a drawable resource id, as the annotation requires.
     */
    @DrawableRes
    int getICon();

    CharSequence getName(Context context);

    void onClick(Activity activity, Conversation conversation);
}
