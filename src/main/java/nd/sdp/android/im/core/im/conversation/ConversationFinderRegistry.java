/*
 * Maps message entity types to conversation syncers. The constructor registers one syncer for
 * groups and one for public numbers. getFinder returns null for a null type, or for any type with
 * no syncer registered.
 */
package nd.sdp.android.im.core.im.conversation;

import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.core.im.conversation.finder.GroupConversationSyncer;
import nd.sdp.android.im.core.im.conversation.finder.PublicNumberConversationSyncer;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * ConversationFinderRegistry
 * 按消息实体类型注册会话同步器
 */

public class ConversationFinderRegistry {
    /**
     * ConcurrentHashMap throws on a null key, which is why getFinder checks for null before the
     * lookup. Both entries are put in the constructor, and nothing in this class adds or removes
     * any later.
     */
    private ConcurrentHashMap<MessageEntity, nd.sdp.android.im.core.im.conversation.base.ConversationSyncListener> finders
            = new ConcurrentHashMap<>();

    public ConversationFinderRegistry() {
        finders.put(MessageEntity.GROUP, new GroupConversationSyncer());
        finders.put(MessageEntity.PUBLIC_NUMBER, new PublicNumberConversationSyncer());
    }

    public nd.sdp.android.im.core.im.conversation.base.ConversationSyncListener getFinder(MessageEntity entity) {
        if (entity == null) {
            return null;
        } else {
            return finders.get(entity);
        }
    }
}
