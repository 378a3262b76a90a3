/*
 * A chat row with a text bubble. BaseChatItemViewHelper inflates the given layout into this view
 * and handles the parts every row shares, and this class fills the bubble. The text comes from the
 * content supplier's observable, with the raw message as the fallback. Each setData cancels the
 * previous lookup so that a reused row never shows an earlier message's text, and destroy cancels
 * it as well.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.im.messageDisplay.ContentSupplierFactory;
import com.nd.module_im.im.messageDisplay.IContentSupplier;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 气泡行，气泡中是消息的显示文字（盒子消息的摘要等）
 */
public class ChatItemView_Box extends LinearLayout implements IChatListItem {

    protected final BaseChatItemViewHelper mHelper;
    protected final TextView mContent;
    /**
     * The pending lookup for the bubble text; replaced on each setData.
     */
    private Subscription mSubscription;

    public ChatItemView_Box(Context context, @LayoutRes int layout, boolean isSend) {
        super(context);
        setOrientation(VERTICAL);
        mHelper = new BaseChatItemViewHelper(context, layout, this);
        // The bubble is found by the send-layout id for both layouts that subclasses pass, so
        // every layout given here must contain that id.
        mContent = (TextView) findViewById(R.id.tv_chatcontent_send);
    }

    @Override
    public void setData(@NonNull final ISDPMessage message) {
        mHelper.setData(message);
        // Cancelling first stops a late result for the previous message from overwriting this one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(message);
        // Without a supplier, the raw message text is shown at once.
        if (supplier == null) {
            mContent.setText(message.getRawMessage());
            return;
        }
        mSubscription = supplier.getContentForChatObservable(getContext(), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        mContent.setText(text);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // On failure the bubble falls back to the raw message text.
                        mContent.setText(message.getRawMessage());
                    }
                });
    }

    @Override
    public ISDPMessage getData() {
        return mHelper.getMessage();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        // The wrapper hands the whole row, not the bubble, to the listener; null removes the
        // listener.
        mContent.setOnLongClickListener(listener == null ? null : new DelegateLongClick(listener));
    }

    /** 长按气泡时交出整行 */
    private class DelegateLongClick implements OnLongClickListener {
        private final OnLongClickListener mListener;

        DelegateLongClick(OnLongClickListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onLongClick(View v) {
            return mListener.onLongClick(ChatItemView_Box.this);
        }
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick) {
        mHelper.setChatItemHeadLongClick(headLongClick);
    }

    @Override
    public void destroy() {
        // The helper is released first, then any pending text lookup is cancelled.
        mHelper.quitView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
