/*
 * Renders a chat text bubble. setData turns the message into one display string: the text itself
 * for text messages, or MessageUtils' display content for any other type. It converts carriage
 * returns to newlines and passes a SpannableString to the view, with the link colour of the send
 * or receive strategy fixed by the constructor's isSend flag. At most one text subscription is
 * held; setData and close cancel it.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.SpannableString;

import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.ITextStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.TextReceiveStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.TextSendStragedy;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.ITextMessage;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * IM聊天列表item文本消息
 */
public class TextItemPresenter {

    public interface View{
        void setTextSpan(SpannableString span, @ColorRes int colorRes);
    }

    private View mView;
    /**
     * The pending text subscription; it is cleared on completion or error.
     */
    private Subscription mSetTextSub;

    private final ITextStragedy mTextStragedy;

    public TextItemPresenter(View view, boolean isSend){
        mView = view;

        if (isSend) {
            mTextStragedy = new TextSendStragedy();
        } else {
            mTextStragedy = new TextReceiveStragedy();
        }
    }

    public void setData(final Context context, ISDPMessage message) {

        // Cancelling first keeps text from an earlier message arriving after the row is bound to a
        // new one.
        if (mSetTextSub != null) {
            mSetTextSub.unsubscribe();
        }

        Observable<String> observable;

        if (message instanceof ITextMessage) {
            observable = Observable.just(((ITextMessage) message).getText());
        } else {
            observable = MessageUtils.getDisplayContentObservableByType(context, message);
        }

        mSetTextSub =  observable.subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                mSetTextSub = null;
            }

            @Override
            public void onError(Throwable e) {
                mSetTextSub = null;
            }

            @Override
            public void onNext(String s) {
                // 将回车符替换为换行符
                String text = s;
                // Char 13 is the carriage return; for example, "a\r\nb" becomes "a\n\nb".
                text = text.replace((char) 13, '\n');

                SpannableString textSpan = new SpannableString(text);
                mView.setTextSpan(textSpan, mTextStragedy.getLinkColor(context));
            }
        });
    }

    /**
     * Removes the message from its conversation and adds it again. Nothing happens when no
     * conversation matches the id.
     */
    public void doReSend(ISDPMessage message){

        Conversation conversation = _IMManager.instance.getConversation(message.getConversationId());

        if (conversation != null) {
            conversation.removeMessage(message);
            conversation.addMessage(message);
        }
    }

    public void close(){
        if (mSetTextSub != null) {
            mSetTextSub.unsubscribe();
        }
    }
}
