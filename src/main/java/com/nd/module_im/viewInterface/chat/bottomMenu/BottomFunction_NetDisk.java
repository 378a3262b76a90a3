/*
 * Bottom-menu action that opens the network-disk file list so the user can pick a file to send.
 * isEnable shows it for a group chat whose group is found locally, or for a one-to-one chat whose
 * contact id is non-empty and not a public number. onClick runs three gates in order: null inputs,
 * an empty conversation title, then the click flag. Only after all three does it record the
 * analytics event and open the page for a result with request code 26.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.android.common.res.StyleUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 网盘功能
 */
public class BottomFunction_NetDisk implements IBottomFunction {
    /**
     * Cleared when the disk page is opened; set true again only in onActivityResume.
     */
    private boolean isClickEnable = true;
    // 文件列表
    public static final String URL_CHOOSE_FILE_FROM_NETDISK = "cmp://com.nd.social.netdisk/netdisk_main?netdisk_key_file_list_activity_mode=netdisk_key_single_choice";

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_net_disk);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_cloud;
    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher, Conversation conversation) {
        // Both are required; a null for either ignores the tap without touching the flag or
        // recording the event.
        if (conversation == null || context == null) {
            return;
        }

        // The title check comes before the click flag, so a tap made too early shows a toast but
        // leaves the flag true, and a later tap can still go through.
        if (conversation instanceof ObservableConversation) {
            ObservableConversation oc = (ObservableConversation) conversation;
            if (TextUtils.isEmpty(oc.getTitle())) {
                // 点击太快，conversation title未初始化，此时不进入
                ToastUtils.display(context, R.string.im_chat_conversation_init_id_fail);
                return;
            }
        }
        // Only the first tap that passes the checks above, until the activity resumes, records the
        // event and opens the disk page.
        if (!isClickEnable) {
            return;
        }
        isClickEnable = false;
        //触发事件埋点
        EventAspect.triggerEvent("IM_talk_input", "发送云盘文件");

        Activity activity = StyleUtils.contextThemeWrapperToActivity(context);
        selectFileFromNetDisk(activity);
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        boolean result = false;
        if (conversation != null) {
            if (ConversationUtils.isGroupConversation(conversation)) {
                // The group must be present in the local list of the user's groups, or the button
                // is hidden.
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversation.getConversationId());
                if (group == null) {
                    return result;
                }
            } else {
                String uid = conversation.getContactId();
                if (TextUtils.isEmpty(uid)) {
                    return result;
                } else {
                    // isGroup is false because group chats were handled above; a null type or a
                    // public number hides the button.
                    MessageEntity usage = MessageEntity.getType(uid, false);
                    if (usage == null
                            || usage.equals(MessageEntity.PUBLIC_NUMBER)) {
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

    /**
     * 进入网盘文件列表页面
     */
    private void selectFileFromNetDisk(final Activity pActivity) {
        // 跳转至文件列表页面
        AppFactory.instance().goPageForResult(new PageUri(URL_CHOOSE_FILE_FROM_NETDISK), new ICallBackListener() {
            @Override
            public int getRequestCode() {
                // The chosen disk file comes back under request code 26, which is distinct from
                // the collection page's 27.
                return 26;
            }

            @Override
            public Activity getActivityContext() {
                return pActivity;
            }
        });
    }
}
