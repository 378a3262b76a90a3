// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.sql.language.Where: conditions joined with
// AND, their values passed as SQLite arguments.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final List<Condition> conditions = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(Condition condition) {
        conditions.add(condition);
        return this;
    }

    public List<T> queryList() {
        return query(null);
    }

    public T querySingle() {
        List<T> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Condition c : conditions) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('`').append(c.columnName).append("` ").append(c.operation);
            // Values are bound as ? arguments here; DBFlow writes them into the SQL text as
            // escaped literals.
            if (c.value != null) {
                where.append(" ?");
                args.add(ModelAdapter.toArg(c.value));
            }
        }
        Cursor cursor = FlowManager.getWritableDatabaseForTable(from.table).query(
                "`" + adapter.getTableName() + "`", null,
                where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), null, null, null, limit);
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                result.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
