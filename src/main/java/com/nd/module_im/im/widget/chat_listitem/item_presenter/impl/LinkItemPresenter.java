/*
 * Binds a link-share message to its view. The title and source rows are shown only when their text
 * is non-empty. The summary goes through EmotionManager decoding at the given text size, and the
 * thumbnail falls back to a bundled share icon. doResend re-adds a message to its conversation
 * when the network is available and otherwise only shows a toast.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.ToastUtils;

import nd.sdp.android.im.core.utils.NetworkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.message.ILinkMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public class LinkItemPresenter {
    public interface View {
        void setTitleVisibility(boolean visibite);

        void setFromVisibility(boolean visibite);

        void setTextSpan(CharSequence textSpan);

        void setLinkTitle(String title);

        void setLinkFrom(String from);

        void displayLinkImage(String uri);
    }

    private View mView;
    public LinkItemPresenter(View view) {
        mView = view;
    }

    /**
     * Each field sets its visibility both ways, so a reused view is fully reset for the new
     * message.
     */
    public void setData(ILinkMessage linkMessage, int textSize) {
        String title = linkMessage.getTitle();
        if (TextUtils.isEmpty(title)) {
            mView.setTitleVisibility(false);
        } else {
            mView.setTitleVisibility(true);
            mView.setLinkTitle(title);
        }

        if (!TextUtils.isEmpty(linkMessage.getFrom())) {
            mView.setFromVisibility(true);
            mView.setLinkFrom(linkMessage.getFrom());
        } else {
            mView.setFromVisibility(false);
        }

        setSummaryText(textSize, linkMessage);
        displayLinkImage(linkMessage);
    }

    private void setSummaryText(int textSize, ILinkMessage message) {

        String summary = message.getSummary();
        if (!TextUtils.isEmpty(summary)) {

            SpannableString textSpan = new SpannableString(summary);
            EmotionManager.getInstance().decode(textSpan, textSize, textSize);
            mView.setTextSpan(textSpan);
        } else {
            // An empty summary clears the text rather than leaving the previous item's content.
            mView.setTextSpan("");
        }

    }

    private void displayLinkImage(@NonNull ILinkMessage message) {
        IPictureFile pictureFile = message.getPictureFile();
        if (pictureFile != null) {
            // The picture's URL is treated as a dentry ID and expanded to a full image URL at
            // DEFAULT_THUMB_SIZE.
            String dentryID = pictureFile.getUrl();
            if (!TextUtils.isEmpty(dentryID)) {
                String uri = IMStringUtils.getFullImageUrl(dentryID, IMConst.DEFAULT_THUMB_SIZE);
                mView.displayLinkImage(uri);
                return;
            }
        }

        String imageUri = "drawable://" + R.drawable.chat_system_icon_share;
        mView.displayLinkImage(imageUri);
    }


    /**
     * 重发消息
     *
     * @param context
     * @param message
     */
    public void doResend(Context context, ISDPMessage message) {
        // Without network the message is left untouched and only a toast appears.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.display(context, R.string.im_chat_connect_failuer_toast);

        } else {
            // Resending means adding the message to its conversation again; if the conversation id
            // resolves to null, nothing happens.
            Conversation conversation = _IMManager.instance.getConversation(message.getConversationId());
            if (conversation != null) {
                conversation.addMessage(message);
            }

        }
    }
}
