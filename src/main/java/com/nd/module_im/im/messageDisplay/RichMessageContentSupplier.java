/*
 * Shows rich messages as plain text: Jsoup parses the raw markup and only its text is kept.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 图文混排消息提供者：去掉标记后的文字
 */
public class RichMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }
        String raw = message.getRawMessage();
        // A null raw message gives an empty string; for example, <p>Hi <b>there</b></p> becomes
        // "Hi there".
        return raw == null ? "" : org.jsoup.Jsoup.parse(raw).text();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
