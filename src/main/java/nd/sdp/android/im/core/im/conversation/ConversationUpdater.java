/*
 * Saves the conversation, ignoring the result, then has the shared conversation manager republish
 * the recent list, so observers refresh even after a failed save.
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.core.IMSDKInstanceHolder;

/**
 * 保存会话记录并刷新会话列表
 */
public final class ConversationUpdater {

    private ConversationUpdater() {
    }

    public static void update(AbstractConversation conversation) {
        ConversationPersister.save(conversation);
        IMSDKInstanceHolder.INSTANCE.getConversationManager().triggerChangeList();
    }
}
