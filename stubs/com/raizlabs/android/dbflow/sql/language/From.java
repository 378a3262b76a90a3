// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.sql.language.From: the whole table, or
// narrowed with where(...); queryList/querySingle read the rows as models.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(Condition... conditions) {
        Where<T> where = new Where<>(this);
        for (Condition c : conditions) {
            where.and(c);
        }
        return where;
    }

    public List<T> queryList() {
        return new Where<>(this).queryList();
    }

    public T querySingle() {
        return new Where<>(this).querySingle();
    }
}
