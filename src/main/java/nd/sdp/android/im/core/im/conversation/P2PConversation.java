/*
 * A one-to-one conversation that exists locally before the server assigns its conversation ID.
 * Until the ID arrives, messages that need caching are kept in pendingMessages, saved with sending
 * status and reported to the dispatcher. When ConversationLoader later calls clearConversation, an
 * empty ID fails every pending message. A real ID instead moves stored messages, migrated data and
 * the conversation row from the local ID to the new one, then re-adds the pending messages.
 * History and last-message reads mark any cached messages as sending. observeChanges asks the core
 * for the contact's online state and emits the first reply that matches this contact.
 */
package nd.sdp.android.im.core.im.conversation;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.sdp.core.aidl.IMOnlineInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.core.im.publishSubject.OnLineInfoPublishSubject;
import nd.sdp.android.im.core.im.dbutil.DbCopier;
import nd.sdp.android.im.core.orm.dao.ConversationDao;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 单聊会话实现
 */
public class P2PConversation extends AbstractConversation implements ObservableConversation {

	@Transient
	private final ArrayList<ISDPMessage> pendingMessages = new ArrayList<>();

	public P2PConversation(ConversationBean bean) {
		super(bean);
		// Only beans whose entity group type is P2P are accepted; any other bean raises
		// IllegalArgumentException.
		if (bean == null || bean.getEntityGroupType() != EntityGroupType.P2P.getValue())
			throw new IllegalArgumentException("ConversationBean is null or EntityGroupType is not EntityGroupType.P2P");
	}

	/**
	 * 会话ID为空时返回本地会话ID
	 */
	@Override
	public String getConversationId() {
		// Before the server ID is set, the local ID is returned. For example, a null
		// conversationId with local ID "L1" gives "L1"; once the server ID is set, it is returned
		// instead.
		return TextUtils.isEmpty(bean.getConversationId()) ? bean.getLocalConversationId() : bean.getConversationId();
	}

	/**
	 * 返回会话ID，尚未获取到时为空
	 *
	 * @return 会话ID
	 */
	@Override
	public String getTitle() {
		// Unlike getConversationId, this never falls back to the local ID. P2PConversationFinder
		// treats null here as "server ID still unknown" and starts a load.
		return bean.getConversationId();
	}

	/**
	 * 查询对方在线状态，返回第一条匹配的在线信息
	 */
	@Override
	public Observable<IMOnlineInfo> observeChanges() {
		// queryOnlineInfo only sends the request; replies arrive later through
		// OnLineInfoPublishSubject. The null emitted here just triggers the flatMap onto that
		// subject.
		return Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				ArrayList<String> listUid = new ArrayList<String>();
				listUid.add(bean.getContactId());
				_IMManager.instance.getCoreOperator().queryOnlineInfo(listUid);
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		})
				.flatMap(new Func1<Void, Observable<? extends IMOnlineInfo>>() {
					@Override
					public Observable<? extends IMOnlineInfo> call(Void aVoid) {
						return OnLineInfoPublishSubject.INSTANCE.getQueryObservable();
					}
				})
				.takeFirst(new Func1<IMOnlineInfo, Boolean>() {
					@Override
					public Boolean call(IMOnlineInfo imOnlineInfo) {
						// Replies for other users pass through the same subject, so the uid is
						// compared to this contact. Only the first match is emitted, after which
						// the stream completes.
						return imOnlineInfo.uid != null && imOnlineInfo.uid.equals(getContactId());
					}
				});
	}

	/**
	 * 设置会话ID
	 * ID为空时，将待发消息置为发送失败，否则用新的会话ID激活会话
	 *
	 * @param id 会话ID
	 */
	public void clearConversation(String id) {
		// ConversationLoader passes a null ID when the server returned nothing or failed. In that
		// case the cached messages cannot be sent and are marked failed.
		if (TextUtils.isEmpty(id)) {
			failPendingMessages();
		} else {
			activateConversation(id);
		}
	}

	/**
	 * 将待发的消息都置为发送失败状态
	 */
	protected void failPendingMessages() {
		// Each message is saved and reported before the list is cleared, so listeners see
		// SEND_FAIL once for each cached message.
		synchronized (pendingMessages) {
			for (ISDPMessage message : pendingMessages) {
				message.setStatus(MessageStatus.SEND_FAIL);
				MessageDao.save((SDPMessageImpl) message);
				MessageDispatcher.instance.onMessageSend((SDPMessageImpl) message, this);
			}
			pendingMessages.clear();
		}
	}

	/**
	 * The bean ID is set first so that getConversationId already returns the new ID to the updater
	 * and the manager. The database rows are moved before the pending messages are re-added under
	 * that ID.
	 */
	protected void activateConversation(@NonNull String id) {
		//更新会话ID，并把本地会话ID下的数据迁移到新的会话ID
		bean.setConversationId(id);
		String localConversationId = bean.getLocalConversationId();
		String conversationId = bean.getConversationId();
		MessageDao.updateConversationId(localConversationId, conversationId);
		ConversationIdMigrator.migrate(localConversationId,conversationId);
		ConversationDao.updateConversationId(localConversationId, conversationId);
		ConversationUpdater.update(this);
		// This runs after the bean ID is set, because handleMessage caches messages again while
		// that ID is empty.
		flushPendingMessages(conversationId);

		// The extension manager is keyed by conversation ID, so it is rebuilt for the new ID
		// before the extensions are reloaded.
		extManager = new ConversationExtManager(conversationId);
		loadExts();

		//强制更新lastMessage的会话ID
		ISDPMessage lastMessage = messageStore.getLastMessage();
		// The in-memory last message was created under the local ID. Without this update, its ID
		// would no longer match the conversation's.
		if (lastMessage != null) {
			((SDPMessageImpl) lastMessage).setConversationId(conversationId);
		}

		//广播已获取到会话ID
		Intent intent = new Intent("ACTION_GET_CONVERSATION_ID");
		intent.putExtra("RESULT_CONVERSATION_ID", conversationId);
		intent.putExtra("RESULT_CONTACT_ID", this.bean.getContactId());
		nd.sdp.android.im.core.CoreSession.getContext().sendBroadcast(intent);
		//通知管理器会话ID已更新
		IMSDKInstanceHolder.INSTANCE.getConversationManager().updateConversationId(this);
	}

	/**
	 * isEmpty is checked outside the lock as a cheap exit. The loop and the clear run under the
	 * same lock that handleMessage uses when adding, so the list cannot change mid-iteration.
	 */
	public void flushPendingMessages(String conversationId) {
		//待发消息设置会话ID后重新加入会话
		if (!pendingMessages.isEmpty()) {
			synchronized (pendingMessages) {
				for (ISDPMessage message : pendingMessages) {
					((SDPMessageImpl) message).setConversationId(conversationId);
					addMessage(message);
				}
				pendingMessages.clear();
			}
		}
	}

	@Override
	protected boolean handleMessage(SDPMessageImpl sdpMessage) {
		//调试指令：把数据库目录复制到应用私有缓存目录
		if (sdpMessage instanceof TextMessageImpl && ((TextMessageImpl) sdpMessage).getText().equals("#send#db#")) {
			// Only the parent of this path is used. It locates the app's database folder, which is
			// then passed to DbCopier.
			File databasePath = CoreSession.getContext().getDatabasePath("test");
			String parent = databasePath.getParent();
			try {
				String rootPath = CoreSession.getContext().getCacheDir().toString();
				// The millisecond timestamp suffix gives each copy its own folder under the cache
				// directory.
				DbCopier.copy(parent, rootPath + "/copyDb" + System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (TextUtils.isEmpty(bean.getConversationId()) && sdpMessage.isNeedCacheOnEmptyConversationId()) {
			//会话ID为空时，需要缓存待发消息
			synchronized (pendingMessages) {
				// The contains check stops the same message from being cached twice if it is
				// handled again before the ID arrives.
				if (!pendingMessages.contains(sdpMessage)) {
					pendingMessages.add(sdpMessage);
				}
			}
			//会话未准备好，直接打包保存
			sdpMessage.packMessage();
			// The message is marked sending, not sent. flushPendingMessages later re-adds it under
			// the server ID, or failPendingMessages turns it into SEND_FAIL.
			sdpMessage.setStatus(MessageStatus.SEND_SENDING);
			setLastMessage2(sdpMessage);
			MessageDao.save(sdpMessage);
			ConversationUpdater.update(this);
			MessageDispatcher.instance.onMessageSend(sdpMessage, this);
			return true;
		}
		// false leaves the message to the normal handling path; both special cases above return
		// true.
		return false;
	}

	/**
	 * 从本地数据库获取之前的消息
	 *
	 * @param pSdpMessage 查询的位置
	 * @param pMaxCount   最大返回数
	 * @return 之前消息
	 */
	@Override
	public List<ISDPMessage> getMessagesBefore(ISDPMessage pSdpMessage, int pMaxCount) {
		// Rows read from the database are matched against the cache with contains, which depends
		// on message equality. Any match is shown as sending.
		List<ISDPMessage> messages = MessageDao.queryMessagesBefore(getConversationId(), (SDPMessageImpl) pSdpMessage, pMaxCount);
		//如果有缓冲的消息，并且能匹配上，直接设置状态为发送中
		if (!pendingMessages.isEmpty()) {
			for (ISDPMessage message : messages) {
				if (pendingMessages.contains(message)) {
					message.setStatus(MessageStatus.SEND_SENDING);
				}
			}
		}
		return messages;
	}

	/**
	 * 返回当前会话的最后一条消息内容
	 *
	 * @return 最后的消息
	 */
	@Override
	public ISDPMessage getLastMessage() {
		ISDPMessage message;
		// The database is queried only when the store has no last message. The result, which may
		// be null, is then cached through setLastMessage2.
		if (messageStore.getLastMessage() == null) {
			message = MessageDao.queryLastMessage(getConversationId());
			//如果有缓冲的会话消息，并且能匹配上，直接设置状态为发送中
			if (!pendingMessages.isEmpty() && message != null && pendingMessages.contains(message)) {
				message.setStatus(MessageStatus.SEND_SENDING);
			}
			setLastMessage2(message);
		} else {
			message = messageStore.getLastMessage();
		}
		return message;
	}

	@Override
	protected void onMessageSent(SDPMessageImpl pSdpMessage) {
	}

	@Override
	protected void onMessageSaved(SDPMessageImpl pSdpMessage) {
	}

	@Override
	protected void updateAfterRecall(SDPMessageImpl pSdpMessage) {
		// After a recall, only the conversation summary needs refreshing; the send and save hooks
		// above need no extra work here.
		ConversationUpdater.update(this);
	}
}
