// Stand-in for com.zen.android.brite.dbflow.DbFlowHelper, a thin helper over DBFlow: saves a list of
// models in one transaction, and clears a model's table.
package com.zen.android.brite.dbflow;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

public final class DbFlowHelper {

    private DbFlowHelper() {
    }

    public static <T> void save(Class<T> table, List<T> models) {
        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(table);
        db.beginTransaction();
        try {
            for (T model : models) {
                ((Model) model).save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void clear(Class<?> table) {
        FlowManager.getWritableDatabaseForTable(table)
                .delete("`" + FlowManager.getModelAdapter(table).getTableName() + "`", null, null);
    }
}
