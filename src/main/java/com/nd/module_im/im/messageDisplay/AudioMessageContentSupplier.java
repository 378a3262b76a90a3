/*
 * Supplies preview text for audio messages, which show a fixed localized label instead of their
 * body. Non-audio messages fall back to the raw body, and a null message yields null.
 * getContentObservable emits the text once, flagged true, for the base class's preview pipelines.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.IAudioMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 音频消息提供者
 */
public class AudioMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }

        if (message instanceof IAudioMessage) {
            return context.getString(R.string.im_chat_audio_message);
        }

        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
