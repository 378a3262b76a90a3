/*
 * Runs every SQL statement on the messages table through the current user's OrmDbUtils, turning a
 * missing database or a DbException into false, zero, null or an empty list instead of throwing.
 * Writes go through exec, reads through query and list, and rows become messages through
 * SDPMessageImpl.parseFromCursor. Several public methods are plain aliases of another one.
 */
package nd.sdp.android.im.core.orm.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 消息表（messages）的读写
 */
public final class MessageDao {

    private static final String TABLE = SDPMessageImpl.TABLE_NAME;
    private static final String BY_CONVERSATION = " WHERE conversationId = ?";
    /**
     * Newest first; ties on time fall back to msgId, which getMessagesBefore relies on for stable
     * paging.
     */
    private static final String NEWEST_FIRST = " ORDER BY time DESC, msgId DESC";

    private MessageDao() {
    }

    public static boolean save(SDPMessageImpl message) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db == null || message == null) {
            return false;
        }
        try {
            // saveOrUpdate replaces any row with the same key, so saveMessage and updateMessage
            // behave exactly like save.
            db.saveOrUpdate(message);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveMessage(SDPMessageImpl message) {
        return save(message);
    }

    public static boolean updateMessage(SDPMessageImpl message) {
        return save(message);
    }

    public static boolean deleteMessage(SDPMessageImpl message) {
        // Deletes by local message id, so a message with no server id can still be removed.
        return message != null && exec("DELETE FROM " + TABLE + " WHERE localMsgId = ?",
                new Object[]{message.getLocalMsgID()});
    }

    public static boolean deleteConversationMessages(String conversationId) {
        return exec("DELETE FROM " + TABLE + BY_CONVERSATION, new Object[]{conversationId});
    }

    public static boolean markConversationRead(String conversationId) {
        // The isRead = 0 filter leaves rows that are already read untouched.
        return exec("UPDATE " + TABLE + " SET isRead = 1" + BY_CONVERSATION + " AND isRead = 0",
                new Object[]{conversationId});
    }

    /**
     * 会话中不晚于 time 的消息标为已读
     */
    public static boolean markReadUpTo(String conversationId, long time) {
        // Example: time 1000 marks unread rows at 1000 and earlier as read, while a row at 1001
        // stays unread.
        return exec("UPDATE " + TABLE + " SET isRead = 1" + BY_CONVERSATION + " AND isRead = 0 AND time <= ?",
                new Object[]{conversationId, time});
    }

    public static boolean updateConversationId(String localConversationId, String conversationId) {
        // Rows stored under the local conversation id move to the server id; the first argument is
        // the new value, the second matches the WHERE clause.
        return exec("UPDATE " + TABLE + " SET conversationId = ?" + BY_CONVERSATION,
                new Object[]{conversationId, localConversationId});
    }

    public static int getUnreadCount(String conversationId) {
        Cursor cursor = query("SELECT COUNT(*) FROM " + TABLE + BY_CONVERSATION + " AND isRead = 0",
                conversationId);
        if (cursor == null) {
            return 0;
        }
        try {
            // COUNT(*) yields one row; no row or no database gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean containsMsgSeq(long msgSeq, String conversationId) {
        // LIMIT 1 stops at the first hit, since only presence matters.
        return !list("SELECT * FROM " + TABLE + BY_CONVERSATION + " AND msgSeq = ? LIMIT 1",
                conversationId, String.valueOf(msgSeq)).isEmpty();
    }

    /**
     * 会话中已有服务端编号为 msgId 的消息
     */
    public static boolean containsMsgId(long msgId, String conversationId) {
        return !list("SELECT * FROM " + TABLE + BY_CONVERSATION + " AND msgId = ? LIMIT 1",
                conversationId, String.valueOf(msgId)).isEmpty();
    }

    /**
     * 指定消息之前的消息，最新的在前；message 为空时从最新的一条开始
     */
    public static List<ISDPMessage> getMessagesBefore(String conversationId, SDPMessageImpl message, int count) {
        List<SDPMessageImpl> messages;
        // Without an anchor message the page is simply the newest count rows.
        if (message == null) {
            messages = list("SELECT * FROM " + TABLE + BY_CONVERSATION + NEWEST_FIRST + " LIMIT " + count,
                    conversationId);
        } else {
            String time = String.valueOf(message.getTime());
            // Keyset paging: with an anchor at time 500 and msgId 7, rows before time 500 qualify
            // and, at time 500, only msgId 6 or lower, so equal timestamps are neither repeated
            // nor lost between pages.
            messages = list("SELECT * FROM " + TABLE + BY_CONVERSATION
                            + " AND (time < ? OR (time = ? AND msgId < ?))" + NEWEST_FIRST + " LIMIT " + count,
                    conversationId, time, time, String.valueOf(message.getMsgId()));
        }
        // The copy widens the element type to ISDPMessage for callers.
        return new ArrayList<ISDPMessage>(messages);
    }

    public static List<ISDPMessage> queryMessagesBefore(String conversationId, SDPMessageImpl message, int count) {
        return getMessagesBefore(conversationId, message, count);
    }

    public static SDPMessageImpl getLatestMessage(String conversationId) {
        return first(list("SELECT * FROM " + TABLE + BY_CONVERSATION + NEWEST_FIRST + " LIMIT 1", conversationId));
    }

    public static SDPMessageImpl queryLastMessage(String conversationId) {
        return getLatestMessage(conversationId);
    }

    public static SDPMessageImpl getMessageByTime(String conversationId, long time) {
        // With no ORDER BY, which of several messages sharing that time is returned is not fixed
        // by the query.
        return first(list("SELECT * FROM " + TABLE + BY_CONVERSATION + " AND time = ? LIMIT 1",
                conversationId, String.valueOf(time)));
    }

    public static SDPMessageImpl findMessageByTime(String conversationId, long time) {
        return getMessageByTime(conversationId, time);
    }

    /**
     * 按本地消息id查找
     */
    public static SDPMessageImpl getMessage(String conversationId, String localMsgId) {
        // Both the conversation and the local id must match; null when no row does.
        return first(list("SELECT * FROM " + TABLE + BY_CONVERSATION + " AND localMsgId = ?",
                conversationId, localMsgId));
    }

    /**
     * 会话中某几种类型的消息，最早的在前
     */
    public static List<SDPMessageImpl> getMessagesOfTypes(String conversationId, String... contentTypes) {
        // One placeholder per type: for types a and b the clause is IN (?, ?) with arguments
        // conversationId, a, b.
        StringBuilder in = new StringBuilder();
        String[] args = new String[contentTypes.length + 1];
        args[0] = conversationId;
        for (int i = 0; i < contentTypes.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i + 1] = contentTypes[i];
        }
        // Oldest first, the reverse of the paging order.
        return list("SELECT * FROM " + TABLE + BY_CONVERSATION + " AND " + SDPMessageImpl.COLUMN_CONTENT_TYPE
                + " IN (" + in + ") ORDER BY time, msgId", args);
    }

    private static SDPMessageImpl first(List<SDPMessageImpl> messages) {
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Passing SDPMessageImpl.class makes OrmDbUtils create the messages table before the statement
     * when needed.
     */
    private static boolean exec(String sql, Object[] args) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db == null) {
            return false;
        }
        try {
            db.execNonQuery(SDPMessageImpl.class, sql, args);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns an open cursor the caller must close, or null when no database is open or the query
     * fails.
     */
    private static Cursor query(String sql, String... args) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db == null) {
            return null;
        }
        try {
            return db.query(SDPMessageImpl.class, sql, args);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<SDPMessageImpl> list(String sql, String... args) {
        List<SDPMessageImpl> messages = new ArrayList<>();
        Cursor cursor = query(sql, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Rows that parseFromCursor cannot turn into a message are skipped instead of
                    // failing the whole list.
                    SDPMessageImpl message = SDPMessageImpl.parseFromCursor(cursor);
                    if (message != null) {
                        messages.add(message);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if parsing throws.
                cursor.close();
            }
        }
        return messages;
    }
}
