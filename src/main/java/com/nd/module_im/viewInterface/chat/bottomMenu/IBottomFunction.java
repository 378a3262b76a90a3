/*
 * Declares one plus-menu function: its label, icon resource, whether a conversation enables it,
 * activity lifecycle hooks, and a click that can return data through the switcher.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 聊天"+"菜单中的一项功能
 */
public interface IBottomFunction {
    String getLabel(Context context);

    int getAppResId();

    boolean isEnable(Conversation conversation);

    void onActivityResume(Context context);

    void onActivityDestroy(Context context);

    void onClick(Context context, IBottomFunctionDataSwitcher switcher, Conversation conversation);
}
