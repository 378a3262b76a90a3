/*
 * Fetches the server conversation ID for a one-to-one conversation on a background thread and
 * hands the result to the local P2PConversation. loadConversation either queues the URI in
 * pendingUris when there is no network, or claims a per-user key in processingUris and runs
 * fetchConversation on the RxJava io scheduler. fetchConversation releases that key in its finally
 * block, and on a server error it queues the URI again. loadPendingConversations drains the queue
 * and retries each entry. Both static lists are guarded by synchronizing on the list itself.
 */
package nd.sdp.android.im.core.im.conversation;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroup;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroupOperator;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 会话加载器
 */
public class ConversationLoader {

	/**
	 * 正在加载的会话唯一键列表
	 */
	private static final ArrayList<String> processingUris = new ArrayList<>();
	/**
	 * 会话待加载队列
	 */
	private static final ArrayList<String> pendingUris = new ArrayList<>();

	/**
	 * 异步加载指定URI的会话
	 *
	 * @param uri 用户Uri
	 */
	public static void loadConversation(final String uri) {
		// Null or empty URIs are dropped without being queued.
		if (TextUtils.isEmpty(uri))
			return;
		//1 先行判定是否有网络环境
		//2 没有网络存入等待队列
		if (!nd.sdp.android.im.core.utils.NetworkUtils.isNetworkAvailable(CoreSession.getContext())) {
			synchronized (pendingUris) {
				// The contains check keeps the queue free of duplicates, so a URI requested many
				// times while offline is retried only once.
				if (!pendingUris.contains(uri)) {
					pendingUris.add(uri);
				}
			}
		}
		//3 有网络的执行加载
		//4 判定该uri是否正在加载
		else {
			// The key includes the current user ID, so the same URI under another login is tracked
			// separately. For example, uid 1001 and uri 2002 give "1001_2002".
			String key = buildLockKey(uri);
			// The check and the add happen under one lock, so at most one fetch per key runs at a
			// time. A second call made during a fetch returns without queueing anything.
			synchronized (processingUris) {
				if (processingUris.contains(key)) {
					return;
				} else {
					processingUris.add(key);
				}
			}
			//5 未加载的uri异步加载更新
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> subscriber) {
					fetchConversation(uri);
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).subscribe();
		}
	}

	/**
	 * 创建加载会话唯一键
	 *
	 * @param uri 用户uri
	 * @return 返回唯一键 currentUid_uri;
	 */
	private static String buildLockKey(String uri) {
		return CoreSession.getUidText() + "_" + uri;
	}

	/**
	 * 异步加载会话并设置到会话管理器上
	 *
	 * @param uri 会话对应的用户uri
	 */
	private static void fetchConversation(String uri) {
		// Both values stay null unless the lookup fills them. The finally block uses them to
		// decide whether clearConversation runs and with which ID.
		Conversation conversation = null;
		String conversationId = null;
		try {
			P2PEntityGroup info = P2PEntityGroupOperator.getEntityGroup(uri);
			conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(uri);
			// If the server returns no group, conversationId stays null. The finally block then
			// calls clearConversation(null), which fails the pending messages of an existing local
			// conversation.
			if (info != null) {
				conversationId = info.getConversationId();
				if (conversation == null) {
					//本地没有会话时创建
					conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().createNewConversation(conversationId, uri, EntityGroupType.P2P);
				}
			} else {
				//接口正常返回空对象
				Logger.e("chatLogConversationManagerHelper", "getConversationByEntityFromServer fail by null p2p entity group info:uri is:" + CoreSession.getUidText() + "," + uri);
			}
		} catch (ResourceException e) {
			e.printStackTrace();
			// The conversation is read again here because the assignment in the try block may not
			// have run. conversationId is still null, so the pending messages are failed now,
			// while the URI waits in the queue for a retry.
			conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(uri);
			//服务器出错时也存入等待队列，连接恢复后再加载
			synchronized (pendingUris) {
				if (!pendingUris.contains(uri)) {
					pendingUris.add(uri);
				}
			}
			Logger.e("chatLogConversationManagerHelper", "getConversationByEntityFromServer fail by " + e.getMessage() + ":uri is:" + CoreSession.getUidText() + "," + uri);
		} finally {
			//移除执行列表的uri标识
			synchronized (processingUris) {
				// This runs in finally so the key is freed whatever the outcome. Otherwise every
				// later load of this URI would return early at the processingUris check.
				processingUris.remove(buildLockKey(uri));
			}
			// Only a P2PConversation holds pending messages and a local ID to migrate, so other
			// conversation types are left untouched.
			if (conversation != null && conversation instanceof P2PConversation) {
				//刷新会话缓冲和会话ID
				((P2PConversation) conversation).clearConversation(conversationId);
			}
		}
	}

	/**
	 * 加载之前因无网络或服务器出错而未加载的列表
	 */
	public static void loadPendingConversations() {
		// This is a quick exit checked outside the lock; the copy and the clear happen under it.
		if (!pendingUris.isEmpty()) {
			synchronized (pendingUris) {
				//先清空队列，仍无法加载的会话由loadConversation重新放入
				ArrayList<String> uris = new ArrayList<>(pendingUris);
				pendingUris.clear();
				for (String uri : uris) {
					// This runs while holding the pendingUris lock. loadConversation takes the
					// same monitor again on this thread, which Java monitors allow because they
					// are reentrant.
					loadConversation(uri);
				}
			}
		}
	}
}
