/*
 * Supplies preview text for picture messages, which show a fixed localized label instead of their
 * body. Non-picture messages fall back to the raw body, and a null message yields null.
 * getContentObservable emits the text once, flagged true, for the base class's preview pipelines.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.IPictureMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 图片消息提供者
 */
public class PictureMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }
        if (message instanceof IPictureMessage) {
            return context.getString(R.string.im_chat_picture_message);
        }

        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {

        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
