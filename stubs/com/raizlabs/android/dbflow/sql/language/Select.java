// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.sql.language.Select: SELECT * FROM a model's
// table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
