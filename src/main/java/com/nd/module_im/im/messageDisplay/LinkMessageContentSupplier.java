/*
 * Gives the display text of link messages by formatting the link title into im_chat_link_message;
 * the observable emits that text once with first set to true.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ILinkMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 链接消息提供者：[链接] 标题
 */
public class LinkMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }
        if (message instanceof ILinkMessage) {
            return context.getString(R.string.im_chat_link_message, ((ILinkMessage) message).getTitle());
        }
        // A message that is not an ILinkMessage shows its raw text unchanged; a null message gives
        // null.
        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
