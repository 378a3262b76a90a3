// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.structure.ModelAdapter (normally generated):
// maps a @Table class's @Column fields to its SQLite table by reflection: the creation query,
// saving (insert or replace by primary key), deleting by primary key and reading rows back.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ModelAdapter<T> {

    private final Class<T> modelClass;
    private final String tableName;
    private final List<Field> columns = new ArrayList<>();
    private final List<Field> primaryKeys = new ArrayList<>();
    private Field autoIncrement;

    public ModelAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        this.tableName = table == null || table.name().isEmpty() ? modelClass.getSimpleName() : table.name();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())
                        || (f.getAnnotation(Column.class) == null && f.getAnnotation(PrimaryKey.class) == null)) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null) {
                    primaryKeys.add(f);
                    if (pk.autoincrement()) {
                        autoIncrement = f;
                    }
                }
            }
        }
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('`').append(columnName(f)).append("` ").append(sqlType(f.getType()));
            if (f == autoIncrement) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (autoIncrement == null && !primaryKeys.isEmpty()) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) {
                sql.append(i > 0 ? ", `" : "`").append(columnName(primaryKeys.get(i))).append('`');
            }
            sql.append(')');
        }
        return sql.append(')').toString();
    }

    public void save(T model) {
        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(modelClass);
        ContentValues values = new ContentValues();
        for (Field f : columns) {
            Object value = get(f, model);
            if (f == autoIncrement && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            put(values, columnName(f), value);
        }
        // Saves with INSERT OR REPLACE, so a row with the same primary key is deleted and written
        // anew; DBFlow's own save checks whether the row exists and then updates it or inserts it.
        long rowId = db.insertWithOnConflict("`" + tableName + "`", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (autoIncrement != null && rowId != -1) {
            set(autoIncrement, model, rowId);
        }
    }

    public void delete(T model) {
        if (primaryKeys.isEmpty()) {
            throw new IllegalStateException(modelClass + " has no @PrimaryKey");
        }
        StringBuilder where = new StringBuilder();
        String[] args = new String[primaryKeys.size()];
        for (int i = 0; i < primaryKeys.size(); i++) {
            Field f = primaryKeys.get(i);
            if (i > 0) {
                where.append(" AND ");
            }
            where.append('`').append(columnName(f)).append("` = ?");
            args[i] = toArg(get(f, model));
        }
        FlowManager.getWritableDatabaseForTable(modelClass)
                .delete("`" + tableName + "`", where.toString(), args);
    }

    public T loadFromCursor(Cursor cursor) {
        T model;
        try {
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            model = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + modelClass, e);
        }
        for (Field f : columns) {
            int index = cursor.getColumnIndex(columnName(f));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            set(f, model, read(cursor, index, f.getType()));
        }
        return model;
    }

    /**
     * A query value as an SQLite argument, stored the way save() stores it.
     */
    public static String toArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column == null || column.name().isEmpty() ? f.getName() : column.name();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, toArg(value));
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            if (value instanceof Long && (f.getType() == int.class || f.getType() == Integer.class)) {
                value = ((Long) value).intValue();
            }
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
