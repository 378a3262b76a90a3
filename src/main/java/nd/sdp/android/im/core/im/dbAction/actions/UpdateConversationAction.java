/*
 * Queued action for a conversation record: with resetCount it calls refreshUnreadCount, otherwise
 * it saves through ConversationPersister.
 */
package nd.sdp.android.im.core.im.dbAction.actions;

import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.conversation.ConversationPersister;
import nd.sdp.android.im.core.im.dbAction.DbAction;

/**
 * 保存会话记录；resetCount 时先按库中的未读消息重算未读数
 */
public class UpdateConversationAction implements DbAction {

    private final AbstractConversation mConversation;
    private final boolean mResetCount;

    public UpdateConversationAction(AbstractConversation conversation, boolean resetCount) {
        mConversation = conversation;
        mResetCount = resetCount;
    }

    @Override
    public void execute() {
        // The two branches are exclusive: the reset path does not call ConversationPersister.save
        // here, so any saving is left to refreshUnreadCount.
        if (mResetCount) {
            mConversation.refreshUnreadCount();
        } else {
            ConversationPersister.save(mConversation);
        }
    }
}
