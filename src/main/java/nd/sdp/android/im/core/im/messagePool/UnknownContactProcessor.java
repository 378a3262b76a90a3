/*
 * Resolves a single-chat conversation that arrived without local state: on an IO thread it asks
 * P2PEntityGroupOperator for the peer, creates the P2P conversation if it is still missing, and
 * then releases the messages pooled for it.
 */
package nd.sdp.android.im.core.im.messagePool;

import android.util.Log;

import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroup;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroupOperator;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 收到未知会话的消息时，向服务器查询单聊会话的对方，建立会话后处理暂存的消息
 */
public enum UnknownContactProcessor {
    INSTANCE;

    public void doRequestP2PEntityGroup(final String conversationId) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    P2PEntityGroup group = P2PEntityGroupOperator.getEntityGroupByConversationId(conversationId);
                    // Checking for the conversation again avoids creating a second one when
                    // another path created it while the request was running.
                    if (group != null && IMSDKInstanceHolder.INSTANCE.getConversationManager()
                            .getConversation(conversationId) == null) {
                        IMSDKInstanceHolder.INSTANCE.getConversationManager().createNewConversation(conversationId,
                                group.getContactUri(), EntityGroupType.P2P);
                    }
                } catch (ResourceException e) {
                    // A failed lookup is only logged; the check below still runs, so pooled
                    // messages are released if the conversation exists anyway.
                    Log.w("chatLog", "p2p entity group of " + conversationId + " not loaded: " + e.getMessage());
                }
                // If there is still no conversation, the pooled messages stay in the pool for a
                // later call.
                if (IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(conversationId) != null) {
                    IMSDKInstanceHolder.INSTANCE.getUnknownMessagePool().processMessages(conversationId);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
