// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.sql.language.Condition: one
// "column <op> ?" clause with its value.
package com.raizlabs.android.dbflow.sql.language;

public class Condition {

    final String columnName;
    final String operation;
    final Object value;

    Condition(String columnName, String operation, Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName, null, null);
    }

    /**
     * Null gives IS NULL here; DBFlow's eq writes = NULL instead.
     */
    public Condition eq(Object value) {
        return value == null
                ? new Condition(columnName, "IS NULL", null)
                : new Condition(columnName, "=", value);
    }
}
