/*
 * Group chat screen. onCreate enables the options menu, and initConversation fills mConversation
 * first from the conversation id and then from mContactId as a GROUP. gotoDetail opens
 * ChatDetailActivity with the contact id, conversation id and toChatUsername, and reads
 * mConversation without a null check, so it relies on initConversation having found a
 * conversation.
 */
package com.nd.module_im.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.activity.ChatDetailActivity;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 群聊：会话取自会话 id，没有时按群号找到
 */
public class ChatFragment_Group extends ChatFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 右上角的聊天设置菜单
        setHasOptionsMenu(true);
    }

    @Override
    protected void initConversation(String conversationId) {
        // An empty id skips the lookup by id entirely.
        if (!TextUtils.isEmpty(conversationId)) {
            mConversation = _IMManager.instance.getConversation(conversationId);
        }
        // The group lookup runs only when the id gave nothing; with both id and mContactId empty,
        // mConversation keeps whatever value it already had.
        if (mConversation == null && !TextUtils.isEmpty(mContactId)) {
            mConversation = MessageEntity.GROUP.getConversation(mContactId);
        }
        // afterInitConversation runs in every case, including when no conversation was found.
        afterInitConversation();
    }

    @Override
    protected ContactCacheType getContactCacheType() {
        return ContactCacheType.GROUP;
    }

    @Override
    protected void gotoDetail() {
        startActivity(new Intent(getActivity(), ChatDetailActivity.class)
                .putExtra(CHAT_CONTACT_ID, mConversation.getContactId())
                .putExtra(CHAT_CONVID, mConversation.getConversationId())
                .putExtra(CHAT_NAME, toChatUsername));
    }

    @Override
    protected boolean isSupportLift() {
        return true;
    }
}
