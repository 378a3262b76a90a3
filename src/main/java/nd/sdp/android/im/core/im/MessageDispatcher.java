/*
 * Singleton that fans IM events out to registered IMObserver listeners and to RxJava streams. Each
 * on* entry point first does its side work, such as loading pending conversations or saving or
 * deleting the message in the database. It then posts a Message tagged with one of the ON_* codes
 * to a Handler on the main looper, whose handleMessage loops over the observers under their lock.
 * Status, offline, receive and recall events are also pushed into the matching subject; send and
 * delete events reach observers only. clear() drops queued dispatches and all observers.
 */
package nd.sdp.android.im.core.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.conversation.ConversationLoader;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.ConversationDao;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;
import nd.sdp.android.im.sdk.im.observer.IMObserver;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public enum MessageDispatcher {
	instance;

	/**
	 * These values are used as Message.what to choose the branch in DispatchHandler; each on*
	 * method posts exactly one of them.
	 */
	private static final int ON_RECEIVE = 1;
	private static final int ON_SEND = 2;
	private static final int ON_DELETE = 4;
	private static final int ON_NETWORK = 5;
	private static final int ON_OFFLINE = 6;
	private static final int ON_QUERY_STATUS = 7;
	private static final int ON_RECALL = 8;

	/**
	 * BehaviorSubject replays its latest value to each new subscriber, so a late subscriber at
	 * once gets the last status or recalled message. PublishSubject emits only later values,
	 * so received messages and offline events are not replayed. These subjects emit on the caller's
	 * thread, while observer callbacks always run on the main thread.
	 */
	private PublishSubject<Void> mForceOfflinePublishSubject = PublishSubject.create();
	private BehaviorSubject<IMConnectionStatus> mIMConnectionStatusPublishSubject = BehaviorSubject.create();
	private PublishSubject<ISDPMessage> mReceivedSubject = PublishSubject.create();
	private BehaviorSubject<ISDPMessage> mRecalledSubject = BehaviorSubject.create();

	/**
	 * Iteration and the contains-then-add check lock on this object, because Vector only locks
	 * each single call.
	 */
	private final Vector<IMObserver> mIimObservers = new Vector<>();

	private DispatchHandler mDispatchHandler;

	MessageDispatcher() {
		mDispatchHandler = new DispatchHandler(Looper.getMainLooper());
	}

	/**
	 * Passing null removes every pending dispatch. The subjects are not reset, so the
	 * BehaviorSubjects still replay their last value.
	 */
	public void clear() {
		if ( mDispatchHandler != null ) {
			mDispatchHandler.removeCallbacksAndMessages(null);
		}
		synchronized (mIimObservers) {
			mIimObservers.clear();
		}
	}

	public void addIMObserver(IMObserver iimObserver) {
		if (iimObserver != null) {
			synchronized (mIimObservers) {
				// The contains check keeps each observer registered once, so it gets one callback
				// per event and a single remove fully unregisters it.
				if (!mIimObservers.contains(iimObserver)) {
					mIimObservers.add(iimObserver);
				}
			}
		}
	}

	public void removeIMObserver(IMObserver iimObserver) {
		if (iimObserver != null) {
			synchronized (mIimObservers) {
				mIimObservers.remove(iimObserver);
			}
		}
	}

	public void onIMConnectionStatusChanged(final IMConnectionStatus status) {
		if (status != null) {
			//加载未渲染的会话
			if (status == IMConnectionStatus.CONNECT || status == IMConnectionStatus.RECEIVING) {
				// Runs synchronously on the caller's thread, before observers hear about the new
				// status.
				ConversationLoader.loadPendingConversations();
			}
			
			Message msg = mDispatchHandler.obtainMessage(ON_NETWORK);
			msg.obj = status;
			mDispatchHandler.sendMessage(msg);

			// onNext runs at once on this thread while the handler post runs later, so subscribers
			// can see the status before observers do.
			mIMConnectionStatusPublishSubject.onNext(status);
		}
	}

    public void onMessageReceived(final ISDPMessage message,Conversation conversation) {
        if (message != null) {
            // The cast requires an SDPMessageImpl. A message that is not meant for the
            // conversation view is kept off the Rx stream but is still posted, and DispatchHandler
            // filters it again.
            if (((SDPMessageImpl)message).isNeedShowInConversation()) {
                mReceivedSubject.onNext(message);
            }

            Message msg = mDispatchHandler.obtainMessage(ON_RECEIVE);
            msg.obj = message;
            mDispatchHandler.sendMessage(msg);

        }
    }

	public void onMessageSend(SDPMessageImpl message,Conversation conversation) {
		// Saving and the conversation update happen synchronously before the post, so observers on
		// the main thread find the message already stored. A null conversation only skips the
		// update.
		if (message != null) {
			//保存消息到数据库
			ConversationDao.saveMessage(message);

			//更新conversation的消息显示
			if(conversation != null){
				((AbstractConversation) conversation).notifyMessageSend(message);
			}


			Message msg = mDispatchHandler.obtainMessage(ON_SEND);
			msg.obj = message;
			mDispatchHandler.sendMessage(msg);
		}
	}

	public void onMessageDeleted(final SDPMessageImpl message, String conversationId) {
		// The row is removed before observers are notified.
		ConversationDao.deleteMessage(message, conversationId, true);

		// Message.obj holds one object, so the message and conversation id travel as a two-slot
		// array that ON_DELETE unpacks by index.
		Object[] data = { message, conversationId };

		Message msg = mDispatchHandler.obtainMessage(ON_DELETE);
		msg.obj = data;
		mDispatchHandler.sendMessage(msg);
	}
	
	public void onForceOffLine() {
		mDispatchHandler.sendEmptyMessage(ON_OFFLINE);

		// The Void stream has no payload, so null is emitted and subscribers react to the emission
		// itself.
		mForceOfflinePublishSubject.onNext(null);
	}

	public void dispatchRefreshUIMessage() {
		// The REFRESH_UI control message goes through onMessageReceived with no conversation. It
		// reaches observers and the received stream only if it reports that it should be shown.
		ISDPMessage message = MessageFactory.createControlMessage(ControlType.REFRESH_UI);
		onMessageReceived(message,null);
	}
	
	public void onMessageRecalled(SDPMessageImpl message) {
		// Only the RECALL_RECEIVED and RECALL_SUCCESS flags are announced; a null message or any
		// other flag is dropped without notice.
		if ((null != message) 
				&&((message.getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue()) 
						|| (message.getRecallFlag() == RecallFlag.RECALL_SUCCESS.getValue()))) {
			mRecalledSubject.onNext(message);
			
			Message msg = mDispatchHandler.obtainMessage(ON_RECALL);
			msg.obj = message;
			mDispatchHandler.sendMessage(msg);
		}
	}

	private class DispatchHandler extends Handler {

		public DispatchHandler(Looper pLooper) {
			super(pLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// With no observers the event is discarded; it is not kept for observers added later.
			if (mIimObservers == null || mIimObservers.isEmpty()) {
				return;
			}

			switch (msg.what) {
				case ON_RECEIVE:
					// Visibility is checked again here, so a hidden received or sent message
					// produces no observer callback.
					final SDPMessageImpl receivedMessage = (SDPMessageImpl) msg.obj;
					boolean isShow = receivedMessage.isNeedShowInConversation();
					if (isShow) {
						synchronized (mIimObservers) {
							for (final IMObserver iMObserver : mIimObservers) {
								iMObserver.onMessageReceived(receivedMessage);
							}
						}
					}
				break;
				case ON_SEND:
					final SDPMessageImpl sendMessage = (SDPMessageImpl) msg.obj;
					boolean sendMsgShow = sendMessage.isNeedShowInConversation();
					if (sendMsgShow) {
						synchronized (mIimObservers) {
							for (final IMObserver iMObserver : mIimObservers) {
								iMObserver.onMessageSend(sendMessage);
							}
						}
					}
				break;
				case ON_DELETE:
					// Slot 0 holds the message and slot 1 the conversation id, in the order built
					// in onMessageDeleted.
					final Object[] msgAndConv = (Object[]) msg.obj;
					synchronized (mIimObservers) {
						for (final IMObserver iMObserver : mIimObservers) {
							iMObserver.onMessageDeleted((SDPMessageImpl) msgAndConv[0], (String) msgAndConv[1]);
						}
					}
				break;
				case ON_NETWORK:
					final IMConnectionStatus status = (IMConnectionStatus) msg.obj;
					synchronized (mIimObservers) {
						for (final IMObserver iMObserver : mIimObservers) {
							iMObserver.onIMConnectionStatusChanged(status);
						}
					}
				break;
				case ON_OFFLINE:
					synchronized (mIimObservers) {
						for (final IMObserver iMObserver : mIimObservers) {
							iMObserver.onForceOffLine();
						}
					}
				break;
				case ON_RECALL:
					final SDPMessageImpl recallMessage = (SDPMessageImpl) msg.obj;
					synchronized (mIimObservers) {
						for (final IMObserver iMObserver : mIimObservers) {
							iMObserver.onMessageRecalled(recallMessage);
						}
					}
					break;
				default:
				break;
			}
		}
	}

	/**
	 * asObservable hides the subject, so callers can subscribe but cannot push values; the same
	 * holds for the three getters below.
	 */
	public Observable<IMConnectionStatus> getIMConnectionStatus() {
		return mIMConnectionStatusPublishSubject.asObservable();
	}

	public Observable<Void> getForceOffline() {
		return mForceOfflinePublishSubject.asObservable();
	}

	public Observable<ISDPMessage> getMsgReceived() {
		return mReceivedSubject.asObservable();
	}
	
	public Observable<ISDPMessage> getMsgRecalled() {
		return mRecalledSubject.asObservable();
	}
}
