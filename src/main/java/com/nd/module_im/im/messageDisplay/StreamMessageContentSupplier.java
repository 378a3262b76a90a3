/*
 * Supplies preview text for stream messages, built from the message time and the file name with
 * separate wording for files and folders. For a message the user sent, it looks up the
 * conversation's contact in the contact cache and names them in the text; otherwise it uses the
 * plain received wording. Null messages give an empty string, and non-stream messages give their
 * raw body.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.TimeUtils;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.contactCache.NameValue;
import com.nd.module_im.im.util.ConversationUtils;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IStreamMessage;

import rx.Observable;
import rx.functions.Func1;

/**
 * 文件消息提供者
 */
public class StreamMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(final Context context, ISDPMessage message) {
        if (message == null) {
            return Observable.just(Pair.create(true, (CharSequence) ""));
        }

        if (message instanceof IStreamMessage) {
            /* 消息时间的高32位为秒数，转换为毫秒 */
            final IStreamMessage streamMessage = (IStreamMessage) message;
            // Worked example: a time of 5 << 32 (21474836480) shifts down to 5 seconds and becomes
            // 5000 ms before formatting; the low 32 bits are discarded.
            final String time = TimeUtils.getTimeString((message.getTime() >> 32) * 1000);

            // When the user sent the message, the text names the contact taken from the cached
            // conversation's contact id, and the pair's flag comes from NameValue.first. A
            // conversation missing from the cache falls back to the raw body.
            if (message.isFromSelf()) {
                Conversation conv = ConversationUtils.getConversationFromCache(message.getConversationId());
                if (null == conv) {
                    return Observable.just(Pair.create(true, (CharSequence)message.getRawMessage()));
                } else {
                    final String to = conv.getContactId();
                    return ContactCacheManager.getInstance().getDisplayNameValue(ContactCacheType.USER, to)
                            .map(new Func1<NameValue, Pair<Boolean, CharSequence>>() {
                                @Override
                                public Pair<Boolean, CharSequence> call(NameValue nameValue) {
                                    String username = nameValue.second.toString();
                                    // A getType() of 0 selects the file wording, and any other
                                    // value selects the folder wording, both in this branch and in
                                    // the received branch below.
                                    return streamMessage.getType() == 0 ?
                                            Pair.create(nameValue.first, (CharSequence)context.getString(R.string.im_chat_file_received_other, time, username, streamMessage.getFileName())) :
                                            Pair.create(nameValue.first, (CharSequence)context.getString(R.string.im_chat_folder_received_other, time, username, streamMessage.getFileName()))
                                            ;
                                }
                            });
                }
            }

            return streamMessage.getType() == 0 ?
                    Observable.just(Pair.create(true, (CharSequence)context.getString(R.string.im_chat_file_received, time, streamMessage.getFileName()))) :
                    Observable.just(Pair.create(true, (CharSequence)context.getString(R.string.im_chat_folder_received, time, streamMessage.getFileName())))
                    ;
        }

        return Observable.just(Pair.create(true, (CharSequence)message.getRawMessage()));
    }
}
