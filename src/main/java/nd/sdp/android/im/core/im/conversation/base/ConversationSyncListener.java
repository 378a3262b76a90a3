/*
 * Receives conversation ids to sync, and reports sync state through isSynced.
 */
package nd.sdp.android.im.core.im.conversation.base;

import java.util.List;

/**
 * 会话列表同步
 */
public interface ConversationSyncListener {

    void syncConversations(List<String> idList);

    boolean isSynced();
}
