/*
 * Copies each stored extension row from the local conversation id to the server id, keeping its
 * key and data, then deletes all rows under the local id.
 */
package nd.sdp.android.im.core.im.conversation;

/**
 * 把本地会话id下的扩展属性移到服务器会话id下
 */
public final class ConversationIdMigrator {

    private ConversationIdMigrator() {
    }

    public static void migrate(String localConversationId, String conversationId) {
        for (ConversationExtEntity ext : ConversationExtDao.getExts(localConversationId)) {
            ConversationExtDao.save(new ConversationExtEntity(conversationId, ext.getKey(), ext.getData()));
        }
        ConversationExtDao.delete(localConversationId, null);
    }
}
