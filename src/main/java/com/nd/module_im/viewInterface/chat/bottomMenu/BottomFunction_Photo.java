/*
 * Bottom-menu action that opens the photo picker: up to nine images, an original-size option, a
 * camera shortcut and no videos, started with request code 19. A click flag, reset in
 * onActivityResume, keeps repeated taps from opening the picker twice. The analytics event is
 * recorded on each tap while the flag is set, even when the context is null.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;

import com.nd.android.sdp.common.photopicker.PhotoPickerActivity;
import com.nd.android.sdp.common.photopicker.PickerConfig;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.sdp.android.common.res.StyleUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

public class BottomFunction_Photo implements IBottomFunction {
    /**
     * Cleared when the picker is launched; only onActivityResume sets it true again.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_picture);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_picture;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        return true;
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
        if (isClickEnable) {
            //触发事件埋点
            EventAspect.triggerEvent("IM_talk_input", "发送照片");

            // With a null context the event is still recorded, but the flag stays true and nothing
            // opens.
            if (context != null) {
                // 防止频繁点击的阀
                isClickEnable = false;
                selectPicFromLocal(context);
            }

        }
    }

    public void selectPicFromLocal(Context context) {
        Activity activity = StyleUtils.contextThemeWrapperToActivity(context);
        PickerConfig config = new PickerConfig.Builder()
                .setMaxCount(9)//最大图片选择数目
                .setNeedOriginal(true)//是否需要原图
                .setShowCamera(true)//是否需要相机
                .setVideo(false)//是否选择视频
                .build();

        // The picked images come back to the activity under request code 19.
        PhotoPickerActivity.startWithConfig(activity, 19, config);
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other; hashCode is class-based to match, and other objects
        // fall back to identity.
        if (obj == null || !(obj instanceof BottomFunction_Photo)) {
            return super.equals(obj);
        }

        return true;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
