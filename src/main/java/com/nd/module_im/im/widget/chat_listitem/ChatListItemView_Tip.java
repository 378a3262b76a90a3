/*
 * A centered tip row with the message time on top and small gray text below. The text comes from
 * the content supplier's observable, with the raw message as the fallback. Each setData replaces
 * the pending lookup, destroy cancels it, and a long press on the avatar is ignored because the
 * row has no avatar.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.im.messageDisplay.ContentSupplierFactory;
import com.nd.module_im.im.messageDisplay.IContentSupplier;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 居中的提示行：系统通知、撤回提示、文件接收回执等，文字取自消息的显示文字
 */
public class ChatListItemView_Tip extends LinearLayout implements IChatListItem {

    private final MessageTimeView mTimeView;
    protected final TextView mTip;
    private ISDPMessage mMessage;
    private Subscription mSubscription;

    public ChatListItemView_Tip(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 6 dp is converted to pixels, so a density of 2.0 gives 12 px of padding on every side.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTimeView = new MessageTimeView(context, null);
        mTip = new TextView(context);
        // The size is in sp.
        mTip.setTextSize(12);
        mTip.setTextColor(0xFF757575);
        mTip.setGravity(Gravity.CENTER);
        addView(mTimeView);
        addView(mTip);
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        mMessage = message;
        mTimeView.setData(message);
        // Cancelling first stops a late result for the previous message from replacing this one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(message);
        if (supplier == null) {
            mTip.setText(message.getRawMessage());
            return;
        }
        mSubscription = supplier.getContentForChatObservable(getContext(), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        mTip.setText(text);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The fallback reads mMessage, which holds the message from the latest
                        // setData.
                        mTip.setText(mMessage.getRawMessage());
                    }
                });
    }

    @Override
    public ISDPMessage getData() {
        return mMessage;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick) {
    }

    @Override
    public void destroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
