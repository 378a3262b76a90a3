/*
 * Contract that each message-type supplier meets. It gives one text stream for the chat view, one
 * for the recent list, and one for notifications. The recent-list stream takes an icon size and
 * pairs its text with a flag saying whether the text is final.
 */
package com.nd.module_im.im.messageDisplay;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 一种消息的显示文字：聊天中、最近会话列表中（first 为文字已确定）、通知中
 */
public interface IContentSupplier {

    Observable<CharSequence> getContentForChatObservable(Context context, ISDPMessage message);

    Observable<Pair<Boolean, CharSequence>> getContentForRecentConversationObservable(Context context, ISDPMessage message, int iconSize);

    Observable<CharSequence> getContentForNotificationObservable(Context context, ISDPMessage message);
}
