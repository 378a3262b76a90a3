/*
 * Maps plain Java objects to SQLite tables by reflection: TableInfo reads each entity class once
 * into a cached list of ColumnInfo, insert turns field values into ContentValues, and fromCursor
 * builds new objects back from rows. Every public operation first makes sure its table exists,
 * remembering created table names per instance, and the database-touching methods synchronize on
 * the instance so work goes through the one handle in turn. Instances are shared per database name
 * through a static map that create fills and close empties.
 */
package nd.sdp.android.im.core.orm.frame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 对象关系映射的数据库工具：实体类的字段（有 @Column 时只取 @Column 字段）映射为表的列，
 * 表在第一次使用时创建。
 */
public class OrmDbUtils {

    /**
     * 数据库版本升级监听
     */
    public interface UpgradeListener {
        void onUpgrade(OrmDbUtils db, int oldVersion, int newVersion);
    }

    public interface DbUpgradeListener extends UpgradeListener {
    }

    /**
     * One instance per database file name, so separate create calls for the same name share the
     * handle and its created-table cache.
     */
    private static final Map<String, OrmDbUtils> sInstances = new HashMap<>();

    private final SQLiteDatabase mDatabase;
    private final String mDbName;
    /**
     * Names of tables known to exist in this database, letting createTableIfNotExist skip the
     * sqlite_master lookup after first use.
     */
    private final Set<String> mCreatedTables = new HashSet<>();
    private boolean mDebug;

    private OrmDbUtils(SQLiteDatabase database, String dbName) {
        mDatabase = database;
        mDbName = dbName;
    }

    /**
     * 打开（或创建）应用 databases 目录下的数据库；同名数据库共用一个实例
     */
    public static synchronized OrmDbUtils create(Context context, String dbName, int version, UpgradeListener listener) {
        OrmDbUtils utils = sInstances.get(dbName);
        // A closed handle is replaced by a fresh instance, which also starts with an empty
        // created-table cache.
        if (utils == null || !utils.mDatabase.isOpen()) {
            SQLiteDatabase database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            utils = new OrmDbUtils(database, dbName);
            sInstances.put(dbName, utils);
        }
        int oldVersion = utils.mDatabase.getVersion();
        if (oldVersion != version) {
            // Old version 0 means a newly created file, so the listener only hears of real
            // upgrades; example: stored 1 and requested 2 calls onUpgrade(db, 1, 2), while a new
            // file just gets version 2.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(utils, oldVersion, version);
            }
            // The version is written even without a listener, so an upgrade that was not handled
            // is not offered again on the next open.
            utils.mDatabase.setVersion(version);
        }
        return utils;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * @return 数据库文件
     */
    public File getDbFile() {
        return new File(mDatabase.getPath());
    }

    public synchronized void close() {
        synchronized (OrmDbUtils.class) {
            // Removing the map entry first makes a later create with this name open a new handle
            // rather than find this one.
            sInstances.remove(mDbName);
        }
        mDatabase.close();
    }

    // ------------------------------------------------------------------ write

    public void save(Object entity) throws DbException {
        save(entity, null);
    }

    /** 写入实体，已有同一 id 的行时覆盖它（快捷回复的修改也用它） */
    public void save(Object entity, String tableName) throws DbException {
        // CONFLICT_REPLACE makes SQLite delete a row with the same primary or unique key before
        // inserting, so save and saveOrUpdate act the same.
        insert(entity, tableName, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdate(entity, null);
    }

    public void saveOrUpdate(Object entity, String tableName) throws DbException {
        insert(entity, tableName, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveAll(List<?> entities) throws DbException {
        // With CONFLICT_ABORT a duplicate key fails, insert throws DbException and writeAll's
        // transaction rolls back, so no entity of the list is kept.
        writeAll(entities, null, SQLiteDatabase.CONFLICT_ABORT);
    }

    public int saveOrUpdateAll(List<?> entities) throws DbException {
        return writeAll(entities, null, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int saveOrUpdateAll(List<?> entities, String tableName) throws DbException {
        return writeAll(entities, tableName, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 清空实体表后写入给定的列表
     */
    public void replace(Class<?> entityType, List<?> entities) throws DbException {
        // The outer transaction makes clearing and refilling one unit: if any write fails, the old
        // rows remain.
        mDatabase.beginTransaction();
        try {
            delete(entityType, null);
            writeAll(entities, null, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    private synchronized int writeAll(List<?> entities, String tableName, int conflict) throws DbException {
        // Null or empty input returns 0 without opening a transaction.
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        int count = 0;
        mDatabase.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, tableName, conflict);
                count++;
            }
            // Reached only when every insert succeeded; otherwise endTransaction rolls back the
            // whole batch.
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        return count;
    }

    private synchronized void insert(Object entity, String tableName, int conflict) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo table = TableInfo.of(entity.getClass());
        String name = tableName == null ? table.name : tableName;
        createTableIfNotExist(table, name);
        ContentValues values = new ContentValues();
        try {
            for (ColumnInfo column : table.columns) {
                // An auto-increment id still at null or 0 is left out so SQLite assigns the next
                // row id.
                if (column == table.id && table.autoIncrement && (column.field.get(entity) == null
                        || ((Number) column.field.get(entity)).longValue() == 0)) {
                    continue;
                }
                // Column names are double-quoted so names that are SQL keywords still work.
                putValue(values, "\"" + column.name + "\"", column.field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        try {
            long rowId = mDatabase.insertWithOnConflict("\"" + name + "\"", null, values, conflict);
            // An insert result of -1 is turned into DbException so callers see one failure type.
            if (rowId == -1) {
                throw new DbException("insert into " + name + " failed");
            }
            // Writes the generated row id back into the id field when it was omitted, so the
            // entity can later be updated or deleted by id.
            if (table.autoIncrement && !values.containsKey("\"" + table.id.name + "\"")) {
                setValue(table.id.field, entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        if (mDebug) {
            Log.d("OrmDbUtils", "saved into " + name + ": " + values);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        createTableIfNotExist(table, table.name);
        try {
            // A null or empty where clause deletes every row of the table.
            if (where == null || where.getWhereItemSize() == 0) {
                mDatabase.delete("\"" + table.name + "\"", null, null);
            } else {
                mDatabase.delete("\"" + table.name + "\"", where.toSql(), where.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * 删除主键为 id 的一行
     */
    public void deleteById(Class<?> entityType, Object id) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        // Entities without an id column are left untouched.
        if (table.id != null) {
            delete(entityType, WhereBuilder.create(table.id.name, "=", id));
        }
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        try {
            mDatabase.execSQL("DROP TABLE IF EXISTS \"" + table.name + "\"");
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        // Forgetting the name makes the next use of the entity recreate the table.
        mCreatedTables.remove(table.name);
    }

    /**
     * 执行一条带参数的语句（建表保证已完成）
     */
    public synchronized void execNonQuery(Class<?> entityType, String sql, Object[] args) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        // The entity type is used only to make sure its table exists; the SQL itself may touch any
        // table.
        createTableIfNotExist(table, table.name);
        try {
            mDatabase.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ read

    public <T> List<T> findAll(SqlSelectorBuilder selector) throws DbException {
        return findAll(selector, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(SqlSelectorBuilder selector, String tableName) throws DbException {
        TableInfo table = TableInfo.of(selector.getEntityType());
        String name = tableName == null ? table.name : tableName;
        createTableIfNotExist(table, name);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(selector.toSql(name), selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public Object findFirst(SqlSelectorBuilder selector) throws DbException {
        // Limits the query to one row before reading, and returns null when nothing matches.
        List<Object> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 执行查询，调用方负责关闭游标（建表保证已完成）
     */
    public synchronized Cursor query(Class<?> entityType, String sql, String[] args) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        createTableIfNotExist(table, table.name);
        try {
            // The cursor is returned open; closing it is the caller's job.
            return mDatabase.rawQuery(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ------------------------------------------------------------------ tables

    private void createTableIfNotExist(TableInfo table, String name) throws DbException {
        // The cache check spares a sqlite_master query on every call after the first.
        if (mCreatedTables.contains(name)) {
            return;
        }
        try {
            Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{name});
            boolean exists;
            try {
                exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
            if (!exists) {
                // The annotation's own CREATE statement is used only for the class's default table
                // name; a custom name or an empty statement gets SQL built from the columns.
                mDatabase.execSQL(TextUtils.isEmpty(table.createSql) || !name.equals(table.name)
                        ? table.buildCreateSql(name) : table.createSql);
                if (!TextUtils.isEmpty(table.execAfterCreated)) {
                    // Each %s becomes the table name and the text is split on semicolons, so one
                    // annotation value can hold several statements; blank pieces are skipped.
                    String sqls = table.execAfterCreated.replace("%s", name);
                    for (String sql : sqls.split(";")) {
                        if (!TextUtils.isEmpty(sql.trim())) {
                            mDatabase.execSQL(sql);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        // Recorded only after creation succeeded, so a failure is retried on the next call.
        mCreatedTables.add(name);
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            // Nulls are written as SQL NULL rather than skipped, so a replacing insert clears old
            // values.
            values.putNull(name);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, matching the INTEGER column type and the != 0 test in
            // ColumnInfo.read.
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(name, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else if (value instanceof Enum) {
            // Enums are stored by constant name and read back with Enum.valueOf, which throws for
            // a stored name with no matching constant.
            values.put(name, ((Enum<?>) value).name());
        } else {
            // Anything else, a char for example, is stored as its toString text.
            values.put(name, value.toString());
        }
    }

    private static void setValue(Field field, Object entity, long value) {
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                // Row ids are long; an int id field gets the narrowed value because Field.set does
                // not narrow a Long into an int field.
                field.set(entity, (int) value);
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ mapping

    static final class ColumnInfo {
        final Field field;
        final String name;
        final boolean notNull;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            this.notNull = field.isAnnotationPresent(NotNull.class);
        }

        /**
         * Derives the column type from the Java type: whole numbers and booleans INTEGER, floats
         * REAL, byte arrays BLOB, and everything else, enums and characters included, TEXT.
         */
        String sqlType() {
            Class<?> type = field.getType();
            if (type == int.class || type == long.class || type == short.class || type == byte.class
                    || type == boolean.class || type == Integer.class || type == Long.class
                    || type == Short.class || type == Boolean.class) {
                return "INTEGER";
            } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
                return "REAL";
            } else if (type == byte[].class) {
                return "BLOB";
            }
            return "TEXT";
        }

        void read(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            if (cursor.isNull(index)) {
                // A NULL column leaves a primitive field at its current value, since primitives
                // cannot hold null.
                if (!field.getType().isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type.isEnum()) {
                field.set(entity, enumValue(type, cursor.getString(index)));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                // A character is read from the first letter of the stored text; empty text leaves
                // the field unchanged.
                if (!TextUtils.isEmpty(s)) {
                    field.set(entity, s.charAt(0));
                }
            } else if (Number.class.isAssignableFrom(type)) {
                try {
                    // Other Number subclasses are built from the stored text through a String
                    // constructor; a type without one fails with IllegalStateException.
                    field.set(entity, type.getConstructor(String.class).newInstance(cursor.getString(index)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot read " + field, e);
                }
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object enumValue(Class type, String name) {
            return Enum.valueOf(type, name);
        }
    }

    static final class TableInfo {
        /**
         * Class metadata is computed once per entity class and shared by every OrmDbUtils
         * instance.
         */
        private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

        final Class<?> type;
        final String name;
        final String createSql;
        final String execAfterCreated;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;
        boolean autoIncrement;

        static synchronized TableInfo of(Class<?> entityType) {
            TableInfo info = CACHE.get(entityType);
            if (info == null) {
                info = new TableInfo(entityType);
                CACHE.put(entityType, info);
            }
            return info;
        }

        private TableInfo(Class<?> entityType) {
            // 子类沿用带 @Table 的父类的表
            Class<?> tableType = entityType;
            // Walks up from the entity class to the nearest ancestor carrying @Table, stopping
            // before Object; if none has it, the entity class itself is used.
            while (tableType.getSuperclass() != null && !tableType.isAnnotationPresent(Table.class)
                    && tableType.getSuperclass() != Object.class) {
                tableType = tableType.getSuperclass();
            }
            Table table = tableType.getAnnotation(Table.class);
            if (table == null) {
                tableType = entityType;
            }
            type = entityType;
            // Without an explicit name the table is named after the class with dots replaced by
            // underscores, so a.b.Msg maps to a_b_Msg.
            name = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : tableType.getName().replace('.', '_');
            createSql = table == null ? null : table.createTable();
            execAfterCreated = table == null ? null : table.execAfterTableCreated();

            List<Field> fields = new ArrayList<>();
            boolean annotated = false;
            // Fields are gathered from the table class upward, so fields declared only in a
            // subclass below it are not mapped.
            for (Class<?> c = tableType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                            || field.isSynthetic()) {
                        continue;
                    }
                    // A single @Column anywhere in the hierarchy switches the class to annotated
                    // mode.
                    annotated |= field.isAnnotationPresent(Column.class);
                    fields.add(field);
                }
            }
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                // Annotated mode maps only @Column fields; otherwise every field of a supported
                // type is mapped.
                if (annotated ? column == null : !isSupported(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                ColumnInfo info = new ColumnInfo(field,
                        column != null && !TextUtils.isEmpty(column.column()) ? column.column() : field.getName());
                columns.add(info);
                // The first mapped field marked @Id or named id or _id is the key; it
                // auto-increments when it is an int or long type without @NoAutoIncrement.
                if (id == null && (field.isAnnotationPresent(Id.class)
                        || "id".equals(info.name) || "_id".equals(info.name))) {
                    id = info;
                    Class<?> t = field.getType();
                    autoIncrement = !field.isAnnotationPresent(NoAutoIncrement.class)
                            && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
                }
            }
        }

        private static boolean isSupported(Class<?> t) {
            // Other object types, such as lists or custom classes, are skipped in unannotated
            // mode.
            return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                    || t == byte[].class || t.isEnum();
        }

        String buildCreateSql(String tableName) {
            // Example: fields _id of type long and text of type String give CREATE TABLE IF NOT
            // EXISTS "t" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT, "text" TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
            boolean first = true;
            for (ColumnInfo column : columns) {
                sql.append(first ? "" : ", ").append('"').append(column.name).append("\" ");
                first = false;
                if (column == id) {
                    sql.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : column.sqlType() + " PRIMARY KEY");
                } else {
                    sql.append(column.sqlType());
                }
                if (column.notNull) {
                    sql.append(" NOT NULL");
                }
            }
            return sql.append(')').toString();
        }

        Object fromCursor(Cursor cursor) {
            try {
                // Needs a no-argument constructor, which may be private since it is made
                // accessible.
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (ColumnInfo column : columns) {
                    // Columns missing from the cursor, as with a narrower SELECT, keep whatever
                    // value the constructor set.
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0) {
                        column.read(entity, cursor, index);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type, e);
            }
        }
    }
}
