/*
 * Opens the chat-file picker for a conversation whose id arrives as the "conversationId" page
 * parameter. goPage checks the context and the parameter, then resolves the conversation through
 * the IM SDK. It starts either the group file list or the personal file list for result, depending
 * on whether the conversation is a group chat. A conversation the SDK cannot find is shown to the
 * user as a no-permission toast.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity_SelGroupFile;
import com.nd.module_im.chatfilelist.activity.ChatFileListActivity_SelPsnFile;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 选择会话文件的组件
 */
public class CompPage_SelChatFile extends CompPage_Base
{
    private static final String PAGE_SEL_CHAT_FILE = "selChatFile";
    private static final String PARAM_KEY_CONV_ID = "conversationId";

    @Override
    public String getPageName()
    {
        return PAGE_SEL_CHAT_FILE;
    }

    @Override
    public void goPage(final Context context, PageUri pageUri)
    {
        if (null == context || null == pageUri) {
            Logger.e("CompPage_SelChatFile", "context or pageUri is null");
            return;
        }

        // The target screen is started for result, which needs an Activity rather than any other
        // Context.
        if (!(context instanceof Activity)) {
            Logger.e("CompPage_SelChatFile", "context is not a activity");
            return;
        }

        Map<String, String> params = pageUri.getParam();
        String conversationId = null;
        // conversationId stays null without the key and is then rejected by the emptiness check
        // below.
        if (params.containsKey(PARAM_KEY_CONV_ID)) {
            conversationId = params.get(PARAM_KEY_CONV_ID);
        }
        if (TextUtils.isEmpty(conversationId)) {
            Logger.e("CompPage_SelChatFile", "conversationId is empty");
            return;
        }

        Activity activity = (Activity) context;
        // When this activity is embedded in a parent, the picker is launched from the outer
        // activity instead.
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }

        // A null result here means the SDK has no conversation with this id.
        Conversation conv = _IMManager.instance.getConversation(conversationId);
        if (null == conv) {
            ToastUtils.display(context, R.string.im_chat_no_permission);
            Logger.e("CompPage_SelChatFile", "conversation is empty");
            return;
        }

        boolean isGroup = ConversationUtils.isGroupConversation(conv);
        // The contact id is parsed as a long for both group and personal chats.
        long contactId = Long.valueOf(conv.getContactId());

        // Both branches use the same request code 1004, so the caller cannot tell them apart by
        // the code alone.
        if (isGroup) {
            ChatFileListActivity_SelGroupFile.startSelGroupChatFileListActivity(
                    activity, contactId, 1004);
        }
        else {
            ChatFileListActivity_SelPsnFile.startSelPersonChatFileListActivity(
                    activity, contactId, 1004);
        }
    }
}
