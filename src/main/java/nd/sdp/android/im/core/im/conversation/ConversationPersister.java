/*
 * Writes a conversation's bean with saveOrUpdate and returns false instead of throwing when
 * getDbUtils returns null, when the conversation is null, or when the write raises DbException.
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;

/**
 * 保存会话记录
 */
public final class ConversationPersister {

    private ConversationPersister() {
    }

    public static boolean save(AbstractConversation conversation) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db == null || conversation == null) {
            return false;
        }
        try {
            db.saveOrUpdate(conversation.getBean());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
