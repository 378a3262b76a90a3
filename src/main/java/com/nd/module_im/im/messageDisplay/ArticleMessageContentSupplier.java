/*
 * Supplies preview text for article messages: the article's display text when the message is an
 * IArticleMessage, otherwise its raw body, and null for a null message. getContentObservable wraps
 * that text in a single pair flagged true, which the base class uses to build chat,
 * conversation-list and notification previews.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IArticleMessage;

import rx.Observable;

/**
 * 图文消息提供者
 */
public class ArticleMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }

        if (message instanceof IArticleMessage) {
            return ((IArticleMessage) message).getDisplayText();
        }

        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }


}
