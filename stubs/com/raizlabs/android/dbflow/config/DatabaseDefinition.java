// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.config.DatabaseDefinition: one SQLite
// database file (<name>.db) opened with the context given to FlowManager; each model's table is
// created on its first use.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashSet;
import java.util.Set;

public final class DatabaseDefinition {

    private final String name;
    private final int version;
    private SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<>();

    DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getDatabaseName() {
        return name;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            // Both callbacks are empty here: tables are made on first use and no migrations run,
            // unlike DBFlow, which creates tables in onCreate and migrates in onUpgrade.
            helper = new SQLiteOpenHelper(FlowManager.getContext(), name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    synchronized SQLiteDatabase getDatabaseForTable(ModelAdapter<?> adapter) {
        SQLiteDatabase db = getWritableDatabase();
        if (createdTables.add(adapter.getModelClass())) {
            db.execSQL(adapter.getCreationQuery());
        }
        return db;
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        createdTables.clear();
    }
}
