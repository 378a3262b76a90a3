/*
 * Bottom-menu action that opens the handwriting screen for a scrawl message. It is always enabled
 * and keeps no click state, so nothing stops repeated taps from starting the screen more than
 * once.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;

import com.nd.module_im.R;
import com.nd.sdp.android.common.res.StyleUtils;

import nd.com.handwrite.ChatActivityWriting;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

public class BottomFunction_Scrawl implements IBottomFunction {

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_scrawl);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_scrawl;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        return true;
    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher, Conversation conversation) {
        // The chat view's context is a theme wrapper, so the Activity is taken from behind it.
        // Request code 4098 is used.
        Activity activity = StyleUtils.contextThemeWrapperToActivity(context);
        // A null activity skips the launch without any message to the user.
        if (activity != null) {
            ChatActivityWriting.startForResult(activity, null, 0, 4098);
        }
    }
}
