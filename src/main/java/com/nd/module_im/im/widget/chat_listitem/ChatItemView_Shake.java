/*
 * A shake message row that overrides setMessageText of the text row. mMessageTv is filled
 * asynchronously from the content supplier, and the previous lookup is cancelled on each call.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;

import com.nd.module_im.im.messageDisplay.ContentSupplierFactory;
import com.nd.module_im.im.messageDisplay.IContentSupplier;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 抖一抖（控制消息）行：气泡中是"你抖了一下"/"某人抖了你一下"
 */
public class ChatItemView_Shake extends ChatItemView_Text {

    private Subscription mContentSubscription;

    public ChatItemView_Shake(Context context, boolean isSend) {
        super(context, isSend);
    }

    @Override
    protected void setMessageText(ISDPMessage message) {
        // The lookup is cancelled and then nulled, so a later call with no supplier has nothing
        // left to cancel.
        if (mContentSubscription != null) {
            mContentSubscription.unsubscribe();
            mContentSubscription = null;
        }
        IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(message);
        if (supplier == null) {
            // Without a supplier, the text view is left unchanged.
            return;
        }
        mContentSubscription = supplier.getContentForChatObservable(getContext(), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    // Results arrive on the main thread, because the observable is observed there
                    // before subscribing.
                    @Override
                    public void call(CharSequence text) {
                        mMessageTv.setText(text);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the text stays as it was.
                        throwable.printStackTrace();
                    }
                });
    }
}
