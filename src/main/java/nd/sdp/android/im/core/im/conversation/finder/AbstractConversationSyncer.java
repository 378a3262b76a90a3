/*
 * Base for syncers that reconcile local recent conversations against a conversation ID list from
 * the server. syncConversations first marks the syncer as synced. Then, for each local
 * conversation the subclass claims through isTargetConversation, it either processes that
 * conversation's pooled unknown messages when the ID is in the list, or resets its draft state and
 * removes its pooled messages when it is not. IDs left in the list with no local conversation
 * still have their pooled messages processed.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.conversation.base.ConversationSyncListener;
import nd.sdp.android.im.core.im.messagePool.ImMessagePool;
import nd.sdp.android.im.core.utils.CollectionHelper;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 会话同步器基类
 */

public abstract class AbstractConversationSyncer implements ConversationSyncListener {
    /**
     * Set to true when a sync runs and never reset in this class, so isSynced reports whether any
     * sync has happened.
     */
    protected boolean synced = false;

    /**
     * 同步会话列表：处理列表中的会话消息，移除不在列表中的会话
     */
    @Override
    public void syncConversations(List<String> idList) {

        // This is a copy, so removing matched IDs never changes the caller's list. A null list
        // counts as empty, and every target conversation is then treated as invalid.
        List<String> conversationList = new ArrayList<>();
        if (idList != null) {
            conversationList.addAll(idList);
        }
        //同步操作完成
        synced = true;
        Logger.d(this.getClass().getName(), "Synchronize Finished");
        ConversationManager mgr = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        List<Conversation> conversations = mgr.getAllRecentConversations();
        ImMessagePool messagePool = IMSDKInstanceHolder.INSTANCE.getUnknownMessagePool();
        if (!CollectionHelper.isEmpty(conversations)) {
            for (Iterator<Conversation> iterator = conversations.iterator(); iterator.hasNext(); ) {
                Conversation conversation = iterator.next();
                if (isTargetConversation(conversation)) {
                    String targetId = conversation.getConversationId();
                    // Matched IDs are removed so that the second loop only sees IDs without a
                    // local conversation. For example, list [a, b] with local conversation a
                    // leaves [b]. If an ID appears twice, one copy stays and is processed again
                    // below.
                    if (conversationList.contains(targetId)) {
                        conversationList.remove(targetId);
                        messagePool.processMessages(targetId);
                    } else {
                        Logger.d(this.getClass().getName(), "remove invalid conversation:" + conversation.toString());
                        ((AbstractConversation) conversation).resetDraftState();
                        messagePool.removeMessages(targetId);

                    }
                }
            }
        }
        // These IDs have no local conversation, yet their pooled messages are still handed to the
        // pool for processing.
        if (!conversationList.isEmpty()) {

            for (Iterator<String> iterator = conversationList.iterator(); iterator.hasNext(); ) {
                String conversationId = iterator.next();
                messagePool.processMessages(conversationId);
            }
        }
    }

    /**
     * 判断是否需要被处理
     *
     * @param conversation 会话
     * @return 是否由本同步器处理
     */
    protected abstract boolean isTargetConversation(Conversation conversation);

    @Override
    public boolean isSynced() {
        return synced;
    }
}
