/*
 * Abstract base for one entry in the recent-conversation list. It keeps only the conversation and
 * contact ids, and looks up the live Conversation from a cache each time it needs the time, unread
 * count, status or draft. It builds the display name, the last-message or draft preview and the
 * system notification as RxJava observables. Subclasses supply the name observable and the chat
 * fragment class, and clicks, avatars and notifications all reach the chat screen through
 * getIntent. The preview cache fields mLastMsg, mLastMsgContent and mDraft are shared by
 * getLastMsgObservable, doGetLastMsgContent and onClick.
 */
package com.nd.module_im.im.bean;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.contactCache.NameValue;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.messageDisplay.ContentSupplierFactory;
import com.nd.module_im.im.messageDisplay.IContentSupplier;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.notification.IMNotificationManager;
import com.nd.sdp.android.common.res.StyleUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.sdk.im.concern.ConcernManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public abstract class RecentConversation {

	/**
	 * Identity key used by equals and hashCode; set by initFromConversation.
	 */
	public String conversationId;

	protected String contactId;

	// 是否是群组，默认否
	protected boolean isGroup = false;

	// 最新消息内容
	protected CharSequence mLastMsgContent;
	/**
	 * Decoded draft text last turned into mLastMsgContent; compared on the next call to skip
	 * rebuilding, and reset to null whenever the message preview is shown instead.
	 */
	private String mDraft;
	/**
	 * Message whose preview is cached in mLastMsgContent; null while a draft is shown or after
	 * resetLastMsg, which forces the next preview to be rebuilt.
	 */
	protected ISDPMessage mLastMsg;

	/**
	 * Two entries are equal only when this conversationId is non-null and matches the other's;
	 * with a null id the result is always false, even against itself, while hashCode falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o != null && o instanceof RecentConversation) {
			RecentConversation vi = (RecentConversation) o;
			if (conversationId != null) {
				b = conversationId.equals(vi.conversationId);
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		return conversationId != null ? conversationId.hashCode() : super.hashCode();
	}

	public abstract Observable<NameValue> getNameObservable(Context context) ;
	public interface OnConversationClick {
		void onClick(Context context, Bundle extras, Class<? extends ChatFragment> chatClass);
	}
	/**
	 * When the last message @-mentions anyone, the cached preview is emptied, so the next
	 * getLastMsgObservable finds it empty for the same message and rebuilds it through
	 * doGetLastMsgContent.
	 */
	public void onClick(Context context) {
		Intent intent = getIntent(context);
		if(mLastMsg != null && mLastMsg.getAtUids() != null && mLastMsg.getAtUids().length > 0){
			mLastMsgContent = "";
		}
		// A context implementing OnConversationClick opens the chat itself from the intent extras
		// and chat class; any other context starts the activity directly.
		if (context instanceof  OnConversationClick) {
			((OnConversationClick) context).onClick(context, intent.getExtras(), getChatClass());
		} else {
			context.startActivity(intent);
		}
	}

	public void showAvatar(ImageView imageView) {
		AvatarManger.instance.displayAvatar(getMessageEntity(), contactId, imageView,
				true);
	}

	public void clickAvatar( Context context) {
		EventAspect.triggerEvent("IM_home_news", "头像");
		AvatarManger.instance.clickAvatar(getMessageEntity(), contactId, context);
	}

	protected abstract Class<? extends ChatFragment> getChatClass();

	/**
	 * Returns null rather than an Observable when any argument is null or no content supplier
	 * exists for the message; otherwise it zips the first name whose first flag is true with the
	 * notification content.
	 */
	public Observable<android.app.Notification> getNotification(final Context context, final ISDPMessage pMessage, final NotificationCompat.Builder pBuilder) {
		if (context == null || pMessage == null || pBuilder == null) {
			return null;
		}
		final IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(pMessage);
		if (supplier == null) {
			return null;
		}

		return Observable.zip(getNameObservable(context).takeFirst(
				new Func1<NameValue, Boolean>() {
					@Override
					public Boolean call(NameValue nameValue) {
						return nameValue.first;
					}
				}).map(NameValue.toCharSequence
		()), supplier.getContentForNotificationObservable(context, pMessage), new Func2<CharSequence, CharSequence, Notification>() {

			@Override
			public Notification call(CharSequence chatName, CharSequence content) {
				return buildNotification(chatName, content);
			}

			public android.app.Notification buildNotification(CharSequence chatName, CharSequence content) {
				String strContent = content.toString();
				android.app.Notification notification = null;
				int nTotalUnread = ConversationUtils.getUnreadMessageCount();
				// A notification is built only when both the total unread count and this
				// conversation's unread count are non-zero; otherwise the zip emits null.
				if (nTotalUnread != 0 && getUnreadCount() != 0) {
					CharSequence name = context.getString(R.string.im_chat_notify_remain, nTotalUnread);
					// For a concern sender the title becomes the chat name, or contactId when that
					// is empty; with 3 unread it is formatted as im_chat_notify_remain_concern
					// with 3 and the name, and with 1 unread it is just the name.
					if (ConcernManager.INSTANCE.isMyConcern(pMessage.getSender())) {
						int unreadCount = getUnreadCount();
						name = TextUtils.isEmpty(chatName) ? contactId : chatName;
						if (unreadCount > 1) {
							name = context.getString(R.string.im_chat_notify_remain_concern,
									unreadCount, name);
						}
					}
					String flashText = getFlashText(context, name.toString());
					Intent resultIntent = getIntent(context);
					// The intent is started from a notification rather than from an activity, so
					// Android requires FLAG_ACTIVITY_NEW_TASK.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// One PendingIntent per conversation, so each notification opens its own chat.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, IMNotificationManager.getNotificationId(conversationId),
							resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


					// The content string is parsed as HTML before it is shown.
					notification = pBuilder.setLargeIcon(getNotificationLargeIcon(context))
							.setTicker(flashText)
							.setContentText(Html.fromHtml(strContent))
							.setWhen(System.currentTimeMillis())
							.setContentIntent(pendingIntent)
							.setContentTitle(name)
							.build();

				}
				return notification;
			}

		});
	}

	protected Intent getIntent(Context context) {
		Intent intent = ActivityUtil.getChatIntent(context, contactId, conversationId, null, getChatClass());
		return intent;
	}


	public Observable<CharSequence> getNameObservableForRecent(Context context) {
		return getNameObservable(context).map(NameValue.toCharSequence());
	}

	/*
	 * 消息相关的獲取
	 */
	protected MessageEntity getMessageEntity() {
		// Avatar display, avatar click and the notification icon all use this entity type built
		// from contactId and isGroup.
		return MessageEntity.getType(contactId, isGroup);
	}

	public Bitmap getNotificationLargeIcon(Context context) {
		return AvatarManger.instance.getAvatarBitmap(getMessageEntity(), context, contactId);
	}

	protected String getFlashText(Context context, String chatName) {
		return context.getString(R.string.im_chat_notify_other, chatName);

	}

	/**
	 * Only the two ids are copied; everything else is read back from the conversation cache when
	 * needed.
	 */
	public void initFromConversation(Conversation pConversation) {
		contactId = pConversation.getContactId();
		conversationId = pConversation.getConversationId();
	}

	/**
	 * Falls back to SEND_SUCCESS when the conversation or its last message cannot be found.
	 */
	public int getMessageStatus() {
		Conversation conversation = getConversation();
		if (conversation == null) {
			Logger.e("chatLog", "recentConversation get conversation fail:" + conversationId);
			return MessageStatus.SEND_SUCCESS.getValue();
		}
		ISDPMessage lastMsg = conversation.getLastMessage();
		return (lastMsg == null ? MessageStatus.SEND_SUCCESS.getValue() : lastMsg.getStatus().getValue());
	}

	public long getTime() {
		Conversation conversation = getConversation();
		if (conversation == null) {
			Logger.e("chatLog", "recentConversation get conversation fail:" + conversationId);
			return 0;
		}
		return conversation.getLastTime();
	}

	/**
	 * @return 最新消息
	 */
	public Observable<CharSequence> getLastMsgObservable(@NonNull Context pContext, final int count) {
		// With no cached conversation or no NamedConversationInfo extension, the current cached
		// preview is returned unchanged.
		Conversation conversation = getConversation();
		if (conversation == null) {
			Logger.e("chatLog", "recentConversation get conversation fail:" + conversationId);
			return Observable.just(mLastMsgContent);
		}
		NamedConversationInfo result = conversation.getExtension(NamedConversationInfo.class);
		if (result == null) {
			return Observable.just(mLastMsgContent);
		}
		String draft = result.getName();
		// The extension's name holds the draft; an empty draft, or a conversation with @ extension
		// info, makes the last message win over the draft.
		if (TextUtils.isEmpty(draft) || ConversationUtils.isConversationWithAtExtInfo(conversationId)) {
			mDraft = null;
			ISDPMessage lastMsg = conversation.getLastMessage();
			if (lastMsg == null) {
				Logger.e("chatLog", "recentConversation get latest message null:" + conversationId);
				return Observable.just(mLastMsgContent);
			}

			// The cached preview is reused only for the same message, not recalled and with
			// unchanged read state; if that cache is empty it is rebuilt.
			if (lastMsg.equals(mLastMsg) && !MessageUtils.isRecalledMessage(lastMsg) && mLastMsg.isRead() == lastMsg.isRead()) {
				if (TextUtils.isEmpty(mLastMsgContent)) {
					return doGetLastMsgContent(pContext, lastMsg, count);
				}
				return Observable.just(mLastMsgContent);
			}
			// A new message is recorded first and the old text cleared, so a stale preview is not
			// returned while the new one is built.
			mLastMsg = lastMsg;
			mLastMsgContent = "";
			return doGetLastMsgContent(pContext, lastMsg, count);
		}

		// Draft text is decoded from its @ spans to plain text before comparing; setting mLastMsg
		// to null means that once the draft is cleared the message preview is rebuilt.
		Spannable spannable = MessageUtils.decodeAtSpannable(draft);
		draft = spannable.toString();
		if (draft.equals(mDraft)) {
			return Observable.just(mLastMsgContent);
		}
		mDraft = draft;
		mLastMsg = null;
		mLastMsgContent = IMStringUtils.getDraffSpannedContent(pContext, mDraft, count);
		return Observable.just(mLastMsgContent);
	}

	/**
	 * Maps the supplier's pair to its text and stores it in mLastMsgContent only when the pair's
	 * first flag is true; the text is emitted either way.
	 */
	@NonNull
	protected Observable<CharSequence> doGetLastMsgContent(@NonNull Context pContext, @NonNull final ISDPMessage pMessage, int count) {
		if (pMessage == null) {
			Logger.e("chatLog", "recentConversation get latest message null:" + conversationId);
			return Observable.just(mLastMsgContent);
		}
		IContentSupplier supplier = ContentSupplierFactory.INSTANCE.getContentSupplier(pMessage);
		if (supplier == null) {
			return Observable.just(mLastMsgContent);
		}

		return supplier.getContentForRecentConversationObservable(pContext, pMessage, count).map(new Func1<Pair<Boolean, CharSequence>, CharSequence>() {
			@Override
			public CharSequence call(Pair<Boolean, CharSequence> booleanCharSequencePair) {
				if (booleanCharSequencePair.first) {
					mLastMsgContent = booleanCharSequencePair.second;
				}
				return booleanCharSequencePair.second;
			}
		});
	}

	/**
	 * Returns 0 when the conversation is not in the cache.
	 */
	public int getUnreadCount() {
		Conversation conversation = getConversation();
		if (conversation == null) {
			Logger.e("chatLog", "recentConversation get conversation fail:" + conversationId);
			return 0;
		}
		return conversation.getUnreadCount();
	}



	public void onLongClick(@NonNull Context context) {
		StyleUtils.contextThemeWrapperToActivity(context);
	}

	public long getUpTime() {
		Conversation conversation = getConversation();
		return ConversationUtils.getTopTime(conversation);
	}

	public String getContactId() {
		return contactId;
	}

	/**
	 * Makes the next getLastMsgObservable treat the latest message as new and rebuild its preview.
	 */
	public void resetLastMsg() {
		this.mLastMsg = null;
	}

	protected Conversation getConversation() {
		// Looked up by id on each call, so every getter reflects the cache's current state.
		return ConversationUtils.getConversationFromCache(conversationId);
	}

	/**
	 * Returns the raw draft without the @-span decoding applied in getLastMsgObservable.
	 */
	public String getDraft() {
		Conversation conversation = getConversation();
		if (conversation != null) {
			NamedConversationInfo result = conversation.getExtension(NamedConversationInfo.class);
			if (result != null) {
				return result.getName();
			}
		}
		return null;
	}

	public boolean isShowUnreadPoint() {
		return false;
	}

	public ISDPMessage getLastMessage() {
		return mLastMsg;
	}
}
