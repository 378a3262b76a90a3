/*
 * Bottom-menu action that places an order for a one-to-one chat with a person. isEnable shows it
 * only when the contact id resolves to a person. onClick looks up the contact's display name in
 * the contact cache and passes both the id and the name to the IM component. The lookup is
 * asynchronous, so the order is sent from the subscriber callbacks and not from onClick itself.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.util.ConversationUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Subscriber;

public class BottomFunction_Assignment implements IBottomFunction {

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.im_chat_attach_assignment);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_bottom_icon_erp;
    }

    /**
     * Holds no state, so there is nothing to reset on resume or release on destroy.
     */
    @Override
    public void onActivityResume(Context context) {
    }

    @Override
    public void onActivityDestroy(Context context) {
    }

    @Override
    public void onClick(final Context context, IBottomFunctionDataSwitcher switcher, final Conversation conversation) {
        if (conversation != null) {
            // The order is sent from onNext, or from onError with the id in place of the name. If the
            // lookup completes without a value, nothing is sent.
            ContactCacheManager.getInstance()
                    .getDisplayNameExceptKey(ContactCacheType.USER, conversation.getContactId())
                    .subscribe(new Subscriber<CharSequence>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            sendErpOrderWithName(null);

                        }

                        @Override
                        public void onNext(CharSequence name) {
                            sendErpOrderWithName(name);
                        }

                        // Falls back to the contact id when the name is null or empty; for
                        // example, id 1001 with name "" passes 1001 both as the id and as the
                        // display value.
                        public void sendErpOrderWithName(CharSequence userName) {
                            String userId = conversation.getContactId();
                            if (!TextUtils.isEmpty(userName)) {
                                userId = userName.toString();
                            }

                            IMComponent.notifyPlaceErpOrder(context, conversation.getContactId(), userId, "");
                        }
                    });
        }
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        // Expects a non-null conversation. Its group flag is passed to MessageEntity.getType, and
        // only a PERSON result enables the button, so a group, any other type or a null result
        // hides it.
        boolean result = false;
        boolean isGroup = ConversationUtils.isGroupConversation(conversation);
        MessageEntity entity = MessageEntity.getType(conversation.getContactId(), isGroup);
        if (entity == MessageEntity.PERSON) {
            result = true;
        }
        return result;
    }
}
