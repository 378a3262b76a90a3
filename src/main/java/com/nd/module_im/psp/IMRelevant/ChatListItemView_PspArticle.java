/*
 * Chat row for article messages: after the inherited tip row binds the message, one clickable
 * title line is added per article item, and a tap opens that item's url through CommonUtils. A
 * message that is not an article message, or has a null item list, shows only the base content.
 */
package com.nd.module_im.psp.IMRelevant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Tip;

import nd.sdp.android.im.sdk.im.message.ArticleItem;
import nd.sdp.android.im.sdk.im.message.IArticleMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 公众号的图文消息：每篇文章的标题一行，点击打开文章
 */
public class ChatListItemView_PspArticle extends ChatListItemView_Tip {

    public ChatListItemView_PspArticle(Context context) {
        super(context);
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        super.setData(message);
        // Rows are rebound to new messages, so titles added for the last message are removed
        // first; the first two children are kept as the base row's own views.
        while (getChildCount() > 2) {
            removeViewAt(2);
        }
        if (!(message instanceof IArticleMessage) || ((IArticleMessage) message).getItems() == null) {
            return;
        }
        for (final ArticleItem item : ((IArticleMessage) message).getItems()) {
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextColor(0xFF1565C0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.handleUrlEventCMPAndHttp(v.getContext(), item.url);
                }
            });
            addView(title);
        }
    }
}
