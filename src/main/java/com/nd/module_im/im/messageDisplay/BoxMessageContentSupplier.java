/*
 * Supplies preview text for box messages by parsing a summary out of the raw body with BoxView.
 * The text is wrapped as a single pair flagged true for the base class's preview pipelines, and
 * non-box messages use their raw body.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.android.sdp.im.boxparser.library.BoxView;
import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.IBoxMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 卡片消息
 */
public class BoxMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }

        if (message instanceof IBoxMessage) {
            String content = BoxView.parseMsgSummary(message.getRawMessage());
            // An empty or null summary falls back to the generic app-message label, so the preview
            // is never blank.
            if (TextUtils.isEmpty(content)) {
                return context.getString(R.string.im_chat_app_message);
            }
            return content;
        }

        return message.getRawMessage();
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }

}
