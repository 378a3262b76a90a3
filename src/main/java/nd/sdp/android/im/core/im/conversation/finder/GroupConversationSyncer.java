package nd.sdp.android.im.core.im.conversation.finder;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * GroupConversationSyncer
 * 同步群会话数据
 */

public class GroupConversationSyncer extends AbstractConversationSyncer {
    /**
     * 判断是否需要被处理
     *
     * @param conversation 会话
     * @return true if is group conversation
     */
    @Override
    protected boolean isTargetConversation(Conversation conversation) {
        return conversation != null && conversation.getMessageCount() == EntityGroupType.GROUP.getValue();
    }
}
