/*
 * Syncs public account conversations, choosing them by the entity type their contact ID resolves
 * to. After the shared reconciliation, it asks the conversation manager to publish a changed list.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * PublicNumberConversationSyncer
 * 公众号会话同步器
 */

public class PublicNumberConversationSyncer extends AbstractConversationSyncer {
    @Override
    public void syncConversations(List<String> idList) {
        // The base pass runs first, so the list change is triggered only after drafts are reset
        // and pooled messages are handled.
        super.syncConversations(idList);
        ConversationManager mgr = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        mgr.triggerChangeList();
    }

    /**
     * 判断是否需要被处理
     *
     * @param conversation 会话
     * @return 是否公众号会话
     */
    @Override
    protected boolean isTargetConversation(Conversation conversation) {
        return conversation != null && MessageEntity.getType(conversation.getContactId(), false) == MessageEntity.PUBLIC_NUMBER;
    }
}
