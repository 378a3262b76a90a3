/*
 * Bottom-menu button built from configuration, with its type, icon, label and URL template given
 * to the constructor. Type 2 makes it a group-chat button and type 1 a button for one-to-one chats
 * with a person; any other type is never enabled and does nothing on click. On click it looks up
 * two display names, the current user's and the conversation's. It then fills them, with the ids,
 * into the URL template through AppMenuUtil and hands the result to CommonUtils to open as a cmp
 * or http link.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.util.AppMenuUtil;
import com.nd.module_im.im.util.ConversationUtils;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.functions.Action1;

/**
 *
 * 底部功能区动态配置按钮
 */
public class BottomFunction_DynChatInput implements IBottomFunction {
    /**
     * 1 means a person chat and 2 a group chat; the value drives isEnable, the cache type used for
     * the name lookup, and which URL fill-in is applied.
     */
    private int mType;
    private int mIcon;
    private String mName;
    private String mUri;

    public BottomFunction_DynChatInput(int type, int icon, String name, String uri) {
        mType = type;
        mIcon = icon;
        mName = name;
        mUri = uri;
    }

    @Override
    public String getLabel(Context ctx) {
        return mName;
    }

    @Override
    public int getAppResId() {
        return mIcon;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        // For example, type 2 in a group chat gives true, while type 1 in a group chat gives false
        // because isPsn needs a PERSON type.
        return (isGroup(conversation) && mType == 2)
                || (isPsn(conversation) && mType == 1);
    }

    @Override
    public void onActivityResume(Context context) {

    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onClick(final Context context, IBottomFunctionDataSwitcher switcher, final Conversation conversation) {
        final String url = mUri;
        final String selfUid = IMGlobalVariable.getCurrentUri();
        // The conversation must not be null; its contact id is the group id for a group and the
        // user id otherwise.
        final String id = conversation.getContactId();
        ContactCacheType cacheType;
        switch (mType) {
            case 2:
                cacheType = ContactCacheType.GROUP;
                break;
            case 1:
                cacheType = ContactCacheType.USER;
                // Only person chats get the title check; group chats go straight to the name
                // lookup.
                if (conversation instanceof ObservableConversation) {
                    ObservableConversation oc = (ObservableConversation) conversation;
                    if (TextUtils.isEmpty(oc.getTitle())) {
                        // 点击太快，conversation title未初始化，此时不进入
                        ToastUtils.display(context, R.string.im_chat_conversation_init_id_fail);
                        return;
                    }
                }
                break;
            default:
                return;
        }

        // concat runs the two lookups in order, so index 0 holds the user's own name and index 1
        // the conversation's name, and toList emits only after both complete. If a lookup emits
        // nothing, the list has fewer than two items and no link is opened.
        Observable.concat(ContactCacheManager.getInstance().getDisplayNameExceptKey(ContactCacheType.USER, selfUid),
                ContactCacheManager.getInstance().getDisplayNameExceptKey(cacheType, id))
                .toList().subscribe(new Action1<List<CharSequence>>() {
            @Override
            public void call(List<CharSequence> list) {
                if (null != list && list.size() >= 2){
                    // Ids stand in for empty names; for example, an empty own name leaves userName
                    // as selfUid.
                    String userName = selfUid;
                    if (!TextUtils.isEmpty(list.get(0))){
                        userName = list.get(0).toString();
                    }
                    String conversationName = id;
                    if (!TextUtils.isEmpty(list.get(1))){
                        conversationName = list.get(1).toString();
                    }

                    String temp_url = url;
                    switch (mType) {
                        case 1:
                            // 非群聊
                            temp_url = AppMenuUtil.replacePsnParam(temp_url, selfUid, userName, id, conversationName,conversation.getConversationId());
                            CommonUtils.handleUrlEventCMPAndHttp(context, temp_url);
                            break;
                        case 2:
                            // 群聊
                            temp_url = AppMenuUtil.replaceGroupParam(temp_url, selfUid, userName, id, conversationName, conversation.getConversationId());
                            CommonUtils.handleUrlEventCMPAndHttp(context, temp_url);
                        default:
                            break;
                    }
                }
            }
        });
    }

    private boolean isGroup(Conversation conversation) {
        return ConversationUtils.isGroupConversation(conversation);
    }

    private boolean isPsn(Conversation conversation) {
        boolean isGroup = ConversationUtils.isGroupConversation(conversation);
        MessageEntity type = MessageEntity.getType(conversation.getContactId(), isGroup);
        return (type == MessageEntity.PERSON);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when type, icon, name and uri all match. hashCode depends only on the class, so
        // equal instances share a hash as required, and every instance lands in the same bucket.
        if (obj == null || !(obj instanceof BottomFunction_DynChatInput)) {
            return false;
        }

        BottomFunction_DynChatInput b = (BottomFunction_DynChatInput) obj;

        return b.mType == mType
                && b.mIcon == mIcon
                && b.mName.equals(mName)
                && b.mUri.equals(mUri);
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
