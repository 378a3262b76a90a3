/*
 * Shows a text message as a chat list row. The constructor gets its helper from the overridable
 * getHelper, binds the message TextView with a movement method that handles link taps and sends
 * long presses through mListener, and wires the failed-send icon to a resend. setData stores the
 * message as a tag for that resend, then setMessageText hands it to TextItemPresenter. The
 * presenter calls back setRealContent with display text and setTextSpan with a span. setTextSpan
 * appends the span and passes it to MultiLanguageItemPresenter.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.MultiLanguageItemPresenter;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.TextItemPresenter;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * IM模块 消息列表(ListView)项——文字 使用代码
 *
 */
@SuppressLint("ViewConstructor")
public class ChatItemView_Text extends LinearLayout implements MultiLanguageItemPresenter.View,
        TextItemPresenter.View, IChatListItem {

    private BaseChatItemViewHelper mHelper;

    protected TextView mMessageTv;        //消息内容

    private View.OnLongClickListener mLongClickListener;
    private TextItemPresenter mPresenter;
    private MultiLanguageItemPresenter mMultiLanguageItemPresenter;

    /**
     * This wraps the external long-click listener so long presses on links report this row, not
     * the TextView. It returns true even with no listener set, so the link is not also treated as
     * a tap.
     */
    private View.OnLongClickListener mListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                // 标记该视图已被长按
                v.setTag("onLongClick");
                mLongClickListener.onLongClick(ChatItemView_Text.this);
            }
            return true;
        }
    };


    public ChatItemView_Text(Context context, boolean isSend) {
        super(context);
        // getHelper runs during construction, so an override in a subclass runs before that
        // subclass's own fields are initialised.
        mHelper = getHelper(context, isSend);
        findView();
        // The resend listener set in findView reads mPresenter only when clicked, so creating the
        // presenter after findView is fine.
        mPresenter = new TextItemPresenter(this,isSend);
        mMultiLanguageItemPresenter = new MultiLanguageItemPresenter(this);
    }

    @NonNull
    public BaseChatItemViewHelper getHelper(Context context, boolean isSend) {
        return new BaseChatItemViewHelper(context, isSend ? R.layout.im_chat_list_item_text_send : R.layout.im_chat_list_item_text_receive, this);
    }

    private void findView() {
        mMessageTv = (TextView) findViewById(R.id.tv_chatcontent_send);
        //链接点击及长按处理
        LongClickableLinkMovementMethod movementmethod = new LongClickableLinkMovementMethod(mListener);
        mMessageTv.setMovementMethod(movementmethod);
        mHelper.setFailedIconClick(new ResendClickListener());//重新发送
    }

    @Override
    public void setData(final @NonNull ISDPMessage message) {
        mHelper.setData(message);
        // The tag is keyed by the TextView's id, and ResendClickListener reads it back to resend
        // this exact message.
        setTag(R.id.tv_chatcontent_send, message);

        setMessageText(message);
    }

    /**
     * Subclasses can override this to fill the text another way. The default delegates formatting
     * to TextItemPresenter.
     */
    protected void setMessageText(final ISDPMessage message) {

        mPresenter.setData(getContext(),message);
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
        // The listener is stored for mListener to forward from the TextView, and it is also set
        // directly on the row.
        mLongClickListener = listener;

        this.setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick iChatItemHeadLongClick) {
        mHelper.setChatItemHeadLongClick(iChatItemHeadLongClick);
    }

    @Override
    public void destroy() {
        mHelper.quitView();
        mPresenter.close();
    }

    @Override
    public void setTextSpan(SpannableString textSpan, @ColorRes int enResId) {
        // The colour is resolved through the skin utilities, so it follows the current theme and
        // not a fixed resource value.
        int color = CommonSkinUtils.getColor(getContext(), enResId);
        CommonUtils.appendSpan(getContext(),textSpan,(int)mMessageTv.getTextSize(),color);
        // The span is passed on together with the bound message. The multi-language presenter then
        // swaps the raw text for the span.
        mMultiLanguageItemPresenter.replaceRawMessage(getData(),textSpan);
    }

    @Override
    public void setRealContent(CharSequence realContent) {
        // Null or empty content is ignored, so the TextView keeps whatever text it had.
        if (!TextUtils.isEmpty(realContent)) {
            mMessageTv.setText(realContent);
        }
    }

    private class ResendClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // This resends the message stored by setData for this row. There is no network check
            // here, unlike the link row.
            ISDPMessage message = (ISDPMessage)getTag(R.id.tv_chatcontent_send);
            mPresenter.doReSend(message);
        }
    }
}
