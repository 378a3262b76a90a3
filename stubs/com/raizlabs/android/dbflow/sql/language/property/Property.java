// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.sql.language.property.Property: a column of a
// table, as the generated <Model>_Table classes declare them (new Property<T>(Model.class, "column")).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> {

    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Condition eq(T value) {
        return Condition.column(columnName).eq(value);
    }
}
