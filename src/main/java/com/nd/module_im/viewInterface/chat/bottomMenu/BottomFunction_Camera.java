/*
 * Bottom-menu action that takes a photo with the camera. After the SD card check, it makes sure
 * the Pictures directory exists and builds a JPEG file name from the current user URI and the
 * current time. It then asks the permission helper to start the camera with request code 18 and
 * hands the target Uri to the switcher. A click flag blocks repeated taps until the activity
 * resumes or a check fails.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.PermissionUtils;
import com.nd.sdp.android.common.res.StyleUtils;

import java.io.File;

import nd.sdp.android.im.core.utils.SdCardUtils;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

public class BottomFunction_Camera implements IBottomFunction {

    /**
     * Cleared by a tap that starts the camera flow; set back on resume, or when the SD card or
     * directory check fails.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_take_pic);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_photo;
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
        // While the flag is false, taps are ignored, including the analytics event, until
        // onActivityResume sets it back or the camera cannot be started.
        if (isClickEnable) {
            //触发事件埋点
            EventAspect.triggerEvent("IM_talk_input", "发送拍照");
            if (context != null) {
                // 防止频繁点击的阀
                isClickEnable = false;
                selectPicFromCamera(context, switcher);
            }
        }
    }

    public void selectPicFromCamera(Context ctx, IBottomFunctionDataSwitcher switcher) {
        if (!SdCardUtils.isSdCardAvailable()) {
            CommonUtils.displayToast(ctx, R.string.im_chat_no_sdcard);
            isClickEnable = true;
            return;
        }

        // mkdir creates only the last level, so this relies on the external storage root already
        // existing.
        File path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!path.exists() && !path.mkdir()) {
            CommonUtils.displayToast(ctx, R.string.im_chat_create_dir);
            isClickEnable = true;
            return;
        }

        // The name is the current user URI followed by the milliseconds, so user u1 at millis
        // 12345 gives u112345.jpg; two shots in the same millisecond would share a name.
        File mCameraFile = new File(path.getAbsolutePath(), IMGlobalVariable.getCurrentUri() + System.currentTimeMillis() + ".jpg");
        Uri mCameraUri = Uri.fromFile(mCameraFile);
        final Activity activity = StyleUtils.contextThemeWrapperToActivity(ctx);
        PermissionUtils.ensureCameraAndStart(activity, mCameraUri, 18);
        // The Uri is handed over after the start request so the caller keeps the path the photo
        // will be written to; with a null switcher the path is not kept.
        if (switcher!=null) switcher.dataSwitch(mCameraUri);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances are equal, matching hashCode, which is the same for the whole class;
        // any other object falls back to Object identity and so is unequal.
        if (obj == null || !(obj instanceof BottomFunction_Camera)) {
            return super.equals(obj);
        }

        return true;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
