/*
 * Supplies preview text for control messages, giving shake messages special wording and passing
 * all others through as their raw body. Chat previews are built directly in an override that skips
 * the base class's recall handling. Conversation-list and notification previews go through
 * getContentObservable instead. There, a shake the user sent names the other party, and a received
 * shake becomes colored text.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.contactCache.NameValue;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.module_im.im.util.MessageUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;

/**
 * 控制消息类
 */
public class ControlMessageContentSupplier extends BaseMessageContentSupplier {
    @Override
    protected CharSequence getContent(Context context, ISDPMessage message) {
        return message.getRawMessage();
    }

    @Override
    public Observable<CharSequence> getContentForChatObservable(Context context, ISDPMessage message) {
        if (message == null) {
            return null;
        }

        if (message instanceof IControlMessage) {
            ControlType controlType = ((IControlMessage) message).getControlType();
            if (controlType == ControlType.SHAKING) {
                return Observable.just((CharSequence) context.getString(R.string.im_chat_shake));
            }
        }

        return Observable.just((CharSequence) message.getRawMessage());
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(final Context context, ISDPMessage message) {
        if (! MessageUtils.isShakeMessage(message)) {
            return Observable.just(Pair.create(true, (CharSequence)message.getRawMessage()));
        }

        // For a shake the user sent, the name shown is the conversation's contact id resolved
        // through the contact cache, and the pair's flag comes from NameValue.first rather than
        // being fixed true. If the conversation is not in the cache, the raw body is shown.
        if (message.isFromSelf()) {
            Conversation conv = ConversationUtils.getConversationFromCache(message.getConversationId());
            if (null == conv) {
                return Observable.just(Pair.create(true, (CharSequence)message.getRawMessage()));
            } else {
                String to = conv.getContactId();
                return ContactCacheManager.getInstance().getDisplayNameValue(ContactCacheType.USER, to)
                        .map(new Func1<NameValue, Pair<Boolean, CharSequence>>() {
                            @Override
                            public Pair<Boolean, CharSequence> call(NameValue nameValue) {
                                String sendName = nameValue.second.toString();
                                return Pair.create(nameValue.first, (CharSequence)context.getString(R.string.im_chat_shake_me, sendName));
                            }
                        });
            }
        } else {
            // A received shake returns Spanned text styled with the shake color. The base class's
            // conversation-list path keeps that color through its HTML branch, which whitelists
            // font color.
            String content = context.getString(R.string.im_chat_shake_other);
            return Observable.just(
                    Pair.<Boolean, CharSequence>create(
                            true,
                            IMStringUtils.getSpannedContent(
                                    context,
                                    content,
                                    content.length(),
                                    R.color.chatlist_shake_color,
                                    0)));
        }
    }
}
