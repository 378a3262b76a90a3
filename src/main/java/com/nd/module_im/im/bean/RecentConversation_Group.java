/*
 * Group entry of the recent-conversation list. It marks itself as a group, asks the contact cache
 * for the GROUP display name of contactId, and names ChatFragment_Group as the screen that opens
 * it.
 */
package com.nd.module_im.im.bean;

import android.content.Context;

import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.contactCache.NameValue;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_Group;

import rx.Observable;

/**
 * 最近会话中的群聊：名字为群名
 */
public class RecentConversation_Group extends RecentConversation {

    /**
     * isGroup is a superclass field; only this subclass sets it, since the P2P entry never touches
     * it.
     */
    public RecentConversation_Group() {
        isGroup = true;
    }

    @Override
    public Observable<NameValue> getNameObservable(Context context) {
        return ContactCacheManager.getInstance().getDisplayNameValue(ContactCacheType.GROUP, contactId);
    }

    @Override
    protected Class<? extends ChatFragment> getChatClass() {
        return ChatFragment_Group.class;
    }
}
