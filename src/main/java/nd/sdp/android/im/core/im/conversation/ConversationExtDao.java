/*
 * Static read, save and delete helpers for the conversation extension table, each working on the
 * ORM handle from the shared database manager. Database errors are printed and swallowed. Reads
 * fall back to an empty list and writes report false. The same fallbacks apply when no database
 * handle is available.
 */
package nd.sdp.android.im.core.im.conversation;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 会话扩展属性表的读写
 */
public final class ConversationExtDao {

    private ConversationExtDao() {
    }

    public static List<ConversationExtEntity> getExts(String conversationId) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        // A null conversation id also returns an empty list without querying.
        if (db != null && conversationId != null) {
            try {
                return db.findAll(SqlSelectorBuilder.from(ConversationExtEntity.class)
                        .where("conversationId", "=", conversationId));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static boolean save(ConversationExtEntity entity) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null) {
            try {
                // Inserts or replaces by the entity id, which joins conversation id and key, so a
                // conversation keeps one row per key.
                db.saveOrUpdate(entity);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean delete(String conversationId, String key) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null) {
            try {
                WhereBuilder where = WhereBuilder.create("conversationId", "=", conversationId);
                // A null key deletes every extension of the conversation; otherwise only that
                // key's row is removed.
                db.delete(ConversationExtEntity.class, key == null ? where : where.and("ext_key", "=", key));
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
