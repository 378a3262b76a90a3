/*
 * Bottom-menu action that opens the collection page so the user can pick a saved item to send.
 * isEnable shows it for a group chat whose group is among the user's groups, and for a one-to-one
 * chat whose contact id is non-empty and not a public number. onClick resolves the host activity
 * and opens the page for a result with request code 27. A click flag allows only one page launch
 * per resume.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.android.common.res.StyleUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 收藏功能
 */
public class BottomFunction_Collection implements IBottomFunction {
    /**
     * Cleared on the first tap and set back only in onActivityResume, so a tap after returning
     * from the page works again.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_collection);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_collection;
    }

    /**
     * Only the first tap, until the activity resumes, resolves the activity and opens the collection
     * page. Context and conversation are not null-checked here.
     */
    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher, Conversation conversation) {
        if (!isClickEnable) {
            return;
        }
        isClickEnable = false;
        Activity activity = StyleUtils.contextThemeWrapperToActivity(context);
        goCollectionSendPage(activity);
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        boolean result = false;
        if (conversation != null) {
            if (ConversationUtils.isGroupConversation(conversation)) {
                // A group chat counts only if its group is found in the local list of the user's
                // groups; otherwise the button is hidden.
                Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversation.getConversationId());
                if (group == null) {
                    return result;
                }
            } else {
                String uid = conversation.getContactId();
                if (TextUtils.isEmpty(uid)) {
                    return result;
                } else {
                    // The type is resolved with isGroup false; a null type or a public-number
                    // contact hides the button.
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

    public static final String URL_COLLECTION_SEND_PAGE = "cmp://com.nd.social.collection/collection_send_page";

    /**
     * 进入收藏列表页面
     */
    private void goCollectionSendPage(final Activity pActivity) {
        // 跳转至收藏选择列表
        AppFactory.instance().goPageForResult(new PageUri(URL_COLLECTION_SEND_PAGE), new ICallBackListener() {
            @Override
            public int getRequestCode() {
                // The picked item comes back under request code 27, which differs from the codes
                // 0, 18, 19, 26 and 4098 used by the other menu actions here.
                return 27;
            }

            @Override
            public Activity getActivityContext() {
                return pActivity;
            }
        });
    }
}
