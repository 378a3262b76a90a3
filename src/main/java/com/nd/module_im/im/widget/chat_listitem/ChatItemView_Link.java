/*
 * Shows a shared-link message as one chat list row. The constructor builds a
 * BaseChatItemViewHelper with the send or receive layout, binds the child views and wires the
 * failed-send icon to a resend. setData passes the message to the helper and, for LinkMessageImpl
 * instances, to LinkItemPresenter, which fills the row by calling back this view's image, title,
 * source, visibility and text-span methods. setData also stores the link message as a tag keyed by
 * R.id.iv_link_icon, which the resend click reads back, so a resend only finds a message after a
 * link message has been bound.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.LinkItemPresenter;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import nd.sdp.android.im.core.im.messageImpl.LinkMessageImpl;
import nd.sdp.android.im.core.utils.NetworkUtils;
import nd.sdp.android.im.sdk.im.message.ILinkMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * IM模块 消息列表(ListView)项——链接 使用代码
 *
 */
@SuppressLint("ViewConstructor")
public class ChatItemView_Link extends LinearLayout implements LinkItemPresenter.View, IChatListItem {

    private BaseChatItemViewHelper mHelper;
    private LinkItemPresenter mPresenter;

    private ImageView mShareIcon; // 分享图标
    private TextView mLinkTitle; // 分享标题
    private TextView mLinkContent; // 分享内容
    private TextView mLinkFrom; // 分享来源
    private RelativeLayout mContentLn; // 内容页面

    public ChatItemView_Link(Context context, boolean isSend) {
        super(context);

        // The layout depends on isSend. findView runs after this because the ids it looks up
        // belong to whichever layout was chosen here.
        mHelper = new BaseChatItemViewHelper(context, isSend ? R.layout.im_chat_list_item_link_send : R.layout.im_chat_list_item_link_receive, this);
        mPresenter = new LinkItemPresenter(this);
        findView();
        mHelper.setFailedIconClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the presenter is not called and only a toast is shown, so a
                // resend is never attempted offline.
                if (NetworkUtils.isNetworkAvailable(v.getContext())) {
                    // This reads the message that setData stored under the icon id. If no link
                    // message was bound, the tag is whatever was set earlier, or nothing.
                    ILinkMessage message = (ILinkMessage) getTag(R.id.iv_link_icon);
                    mPresenter.doResend(getContext(), message);
                } else {
                    ToastUtils.display(getContext(), R.string.im_chat_connect_failuer_toast);
                }
            }
        });
    }

    private void findView() {
        mShareIcon = (ImageView) findViewById(R.id.iv_link_icon);
        mLinkTitle = (TextView) findViewById(R.id.tv_link_title);
        mLinkContent = (TextView) findViewById(R.id.tv_link_content);
        mLinkFrom = (TextView) findViewById(R.id.tv_link_from);
        mContentLn = (RelativeLayout) findViewById(R.id.contact_ln);
    }

    @Override
    public void setData(final @NonNull ISDPMessage message) {
        // The helper gets every message type. Only link messages pass the check below, so other
        // types leave the link views and tag untouched.
        mHelper.setData(message);

        if (message instanceof LinkMessageImpl) {
            final ILinkMessage linkMessage = (ILinkMessage) message;
            // getTextSize returns pixels as a float. The presenter receives it truncated to int,
            // for example 42.0 becomes 42, so its content spans can match the text size.
            mPresenter.setData(linkMessage, (int) mLinkContent.getTextSize());
            mContentLn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is captured from this bind. Each setData replaces the click
                    // listener, so a reused row opens the current message's link.
                    CommonUtils.handleUrlEventCMPAndHttp(v.getContext(), linkMessage.getUrl());
                }
            });
            // Keying the tag by a view id keeps it separate from the plain tag slot and from tags
            // set on the child views.
            setTag(R.id.iv_link_icon, linkMessage);
        }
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
        // The content area gets the listener too, because a clickable child would otherwise
        // consume the long press. Tagging it with this row lets the listener find the list item
        // from the child view.
        mContentLn.setOnLongClickListener(listener);
        mContentLn.setTag(this);

        this.setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick iChatItemHeadLongClick) {
        mHelper.setChatItemHeadLongClick(iChatItemHeadLongClick);
    }

    @Override
    public void destroy() {
        mHelper.quitView();
    }

    @Override
    public void displayLinkImage(String uri) {
        // Loading goes through the shared ImageLoader singleton with the chat-wide display
        // options, so link icons follow the same caching and placeholder rules as other chat
        // images.
        ImageLoader.getInstance().displayImage(uri, mShareIcon, IMGlobalVariable.chatDisplayOptions);
    }

    @Override
    public void setTitleVisibility(boolean isVisible) {
        mLinkTitle.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void setFromVisibility(boolean isVisible) {
        mLinkFrom.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void setLinkTitle(String title) {
        mLinkTitle.setText(title);
    }

    @Override
    public void setLinkFrom(String from) {
        mLinkFrom.setText(from);
    }

    @Override
    public void setTextSpan(CharSequence strbuilder) {
        mLinkContent.setText(strbuilder);
    }
}
