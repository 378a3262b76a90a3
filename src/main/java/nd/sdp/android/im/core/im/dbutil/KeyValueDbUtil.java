/*
 * Stores string values by key in the key_value table of the database from OrmDbManager, with long
 * helpers on top. Both reads and writes do nothing when getDbUtils returns null, and DbException
 * is printed rather than thrown, so get yields null and put skips silently.
 */
package nd.sdp.android.im.core.im.dbutil;

import java.util.List;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;

/**
 * 用户库中的键值表
 */
public final class KeyValueDbUtil {

    /**
     * The key column is the primary id and is not auto-incremented, so the caller's key string is
     * the row's identity.
     */
    @Table(name = "key_value")
    static class KeyValue {
        @Id
        @NoAutoIncrement
        @Column(column = "key")
        String key;
        @Column(column = "value")
        String value;
    }

    private KeyValueDbUtil() {
    }

    public static long getLong(String key) {
        String value = get(key);
        try {
            // A missing key and a non-numeric value both read as 0, so a stored 0 cannot be told
            // apart from an absent one; for example "abc" gives 0 and "42" gives 42.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public static String get(String key) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null) {
            try {
                List<KeyValue> list = db.findAll(SqlSelectorBuilder.from(KeyValue.class).where("key", "=", key));
                // Only the first matching row is used.
                return list.isEmpty() ? null : list.get(0).value;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void put(String key, String value) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null) {
            KeyValue entry = new KeyValue();
            entry.key = key;
            entry.value = value;
            try {
                db.saveOrUpdate(entry);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
