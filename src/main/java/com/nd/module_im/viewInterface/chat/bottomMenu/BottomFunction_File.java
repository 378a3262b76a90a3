/*
 * Bottom-menu action that opens the local file explorer so the user can pick a file to send.
 * isEnable shows it for a group chat whose group is found locally, or for a one-to-one chat whose
 * contact id is non-empty and not a public number. onClick records an analytics event and starts
 * the explorer for a result with request code 0. A click flag blocks further taps until
 * onActivityResume.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.android.common.res.StyleUtils;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class BottomFunction_File implements IBottomFunction {

    /**
     * Cleared when the explorer is started; only onActivityResume sets it true again.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_file);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_folder;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        boolean result = false;
        if (conversation != null) {
            if (ConversationUtils.isGroupConversation(conversation)) {
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversation.getConversationId());
                if (group == null) {
                    return result;
                }
            } else {
                String uid = conversation.getContactId();
                if (TextUtils.isEmpty(uid)) {
                    return result;
                } else {
                    MessageEntity usage = MessageEntity.getType(uid, false);
                    if (usage == null || usage.equals(MessageEntity.PUBLIC_NUMBER)) {
                        return result;
                    }
                }
            }

            result = true;
        }
        return result;
    }

    @Override
    public void onActivityResume(Context context) {
        //点击过需要再将值初始化
        isClickEnable = true;
    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher, Conversation conversation) {
        // The event is recorded before the context check, so a tap with a null context is still
        // counted but launches nothing and leaves the flag true.
        if (isClickEnable) {
            //触发事件埋点
            EventAspect.triggerEvent("IM_talk_input", "发送文件");
            if (context != null) {
                // 防止频繁点击的阀
                isClickEnable = false;
                selectFileFromLocal(context);
            }
        }
    }

    private void selectFileFromLocal(Context context) {
        Intent intent = new Intent(context, FMLocalFileActivity.class);
        // The explorer is started from the activity behind the theme wrapper, so that activity
        // receives the result.
        Activity activity = StyleUtils.contextThemeWrapperToActivity(context);
        activity.startActivityForResult(intent,0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BottomFunction_File)) {
            // Every instance equals every other, consistent with the class-based hashCode; other
            // objects fall back to identity.
            return super.equals(obj);
        }

        return true;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
