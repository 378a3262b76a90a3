/*
 * Takes the display text of a system notice from its JSON body, falling back to the
 * im_chat_system_message string; the observable emits it once as final.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 系统通知提供者：通知 JSON 中的 content（或 text），没有时为 [通知]
 */
public class SystemMessageContentSupplier extends BaseMessageContentSupplier {

    @Override
    protected String getContent(Context context, ISDPMessage message) {
        if (null == message) {
            return null;
        }
        // Any exception while parsing, such as a body that is not JSON, is swallowed and leads to
        // the fallback string.
        try {
            org.json.JSONObject body = new org.json.JSONObject(message.getRawMessage());
            // content is used whenever that key exists, even if it is empty, so
            // {"content":"","text":"hi"} shows the fallback string, while {"text":"hi"} shows hi.
            String text = body.optString("content", body.optString("text", ""));
            if (!text.isEmpty()) {
                return text;
            }
        } catch (Exception e) {
            // 不是 JSON 的通知按无内容处理
        }
        return context.getString(R.string.im_chat_system_message);
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getContentObservable(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getContent(context, message)));
    }
}
