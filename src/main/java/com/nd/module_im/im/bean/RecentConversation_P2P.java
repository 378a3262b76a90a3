/*
 * One-to-one entry of the recent-conversation list. It looks up contactId in the contact cache as
 * a USER, not a group, to get the display name, and opens ChatFragment_P2P; unlike the group entry
 * it leaves isGroup untouched.
 */
package com.nd.module_im.im.bean;

import android.content.Context;

import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.contactCache.NameValue;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_P2P;

import rx.Observable;

/**
 * 最近会话中的单聊：名字为对方的显示名
 */
public class RecentConversation_P2P extends RecentConversation {

    @Override
    public Observable<NameValue> getNameObservable(Context context) {
        // The context argument is not used; the name comes only from the cache singleton.
        return ContactCacheManager.getInstance().getDisplayNameValue(ContactCacheType.USER, contactId);
    }

    @Override
    protected Class<? extends ChatFragment> getChatClass() {
        return ChatFragment_P2P.class;
    }
}
