/*
 * Gives the display text of text messages: the text of an ITextMessage, or else the raw message.
 * The observable form emits that text once, flagged as final.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ITextMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 文字消息提供者：消息的文字
 */
public class TextMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }
        if (message instanceof ITextMessage) {
            return ((ITextMessage) message).getText();
        }
        // Messages that are not ITextMessage fall back to their raw text; a null message gives
        // null.
        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
