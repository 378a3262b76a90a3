/*
 * Binds the parts that every chat list item shares: the sender's display name, the sending-status
 * indicators and clicks on the avatar. setData first shows or hides the name row. When the row is
 * shown, it subscribes to ContactCacheManager for the sender's display name and keeps that
 * subscription in mGetName, so that a later bind or quit can cancel it. It then maps the message
 * status onto the failed-send marker and the progress bar. quit cancels any name lookup that is
 * still pending.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.IBaseItemPresenter;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Subscriber;
import rx.Subscription;

public class BaseItemPresenter implements IBaseItemPresenter{
    private View mView;
    protected Context mContext;
    /**
     * Subscription of the current display-name lookup; set in showName and reset to null by that
     * lookup's own completion or error callback.
     */
    protected Subscription mGetName;

    public BaseItemPresenter(@NonNull Context context, @NonNull View view){
        mView = view;
        mContext = context;
    }

    @Override
    public void setData(ISDPMessage message){
        //设置发送对象名字
        showName(message);
        //设置消息状态
        setMessageStatus(message);
    }

    /**
     * Sending shows only the progress bar; fail and forbidden show only the failure marker;
     * success and received hide both. Any other status leaves both as they are.
     */
    private void setMessageStatus(@NonNull ISDPMessage message){
        switch (message.getStatus()){
            case SEND_SENDING:
                mView.setFailedSendVisibility(false);
                mView.setProgressBarVisibility(true);
                break;
            case SEND_FAIL:
            case SEND_FORBIDDEN:
                mView.setFailedSendVisibility(true);
                mView.setProgressBarVisibility(false);
                break;
            case SEND_SUCCESS:
            case RECEIVED:
                mView.setFailedSendVisibility(false);
                mView.setProgressBarVisibility(false);
                break;
        }
    }

    /**
     * set name
     * @param pMessage
     */
    private void showName(ISDPMessage pMessage){

        if (!MessageUtils.needShowName(pMessage)){
            mView.setNameTextViewVisibility(false);
        } else {
            mView.setNameTextViewVisibility(true);
            // Cancels the lookup from an earlier bind, so a late result for an older message
            // cannot overwrite the name shown for this one.
            if (mGetName != null) {
                mGetName.unsubscribe();
            }
            String uri = pMessage.getSender();
            // The type is derived from the sender URI and passed with it to the contact cache
            // lookup.
            ContactCacheType type = CommonUtils.getContactCacheTypeFromUri(uri);

            mGetName = ContactCacheManager.getInstance().getDisplayName(type, uri).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    mGetName = null;
                }

                @Override
                public void onError(Throwable e) {
                    mGetName = null;
                    // On failure the raw sender URI is shown as the name.
                    applyName(uri);
                }

                // A null or empty name also falls back to the sender URI.
                public void applyName(CharSequence name) {
                    if (TextUtils.isEmpty(name)) {
                        name = uri;
                    }
                    mView.setName(name.toString());
                }

                @Override
                public void onNext(Object o) {
                    // Each emitted value is cast to CharSequence; a value of another type would
                    // throw ClassCastException here.
                    applyName((CharSequence) o);
                }
            });
        }
    }

    @Override
    public void quit() {
        // Cancels a pending lookup; a finished one has already set the field back to null.
        if (mGetName != null){
            mGetName.unsubscribe();
        }
    }

    /**
     * Sends one of two event labels: the first when the clicked view's id is iv_userhead_send, the
     * second for any other view. It then hands the sender entity, the sender URI and the context
     * to AvatarManger.
     */
    @Override
    public void headClick(ISDPMessage message, android.view.View v){
        //IM_talk_news 事件，我的主页； TA的主页
        if (v.getId() == R.id.iv_userhead_send) {
            EventAspect.triggerEvent("IM_talk_news", "我的主页");
        }
        else {
            EventAspect.triggerEvent("IM_talk_news", "TA的主页");
        }

        MessageEntity entity = MessageUtils.getMessageSenderEntity(message);
        AvatarManger.instance.clickAvatar(entity, message.getSender(),mContext);
    }

}
