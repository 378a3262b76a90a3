// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.config.FlowManager: keeps the context and the
// databases registered by the holders, and finds a model's database through its @Table (a database
// class no holder registered is taken from its @Database annotation).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static Context sContext;
    private static final Map<Class<?>, DatabaseDefinition> sDatabases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> sAdapters = new HashMap<>();

    private FlowManager() {
    }

    /**
     * A new context (a new application) closes and forgets the databases opened with the old one.
     */
    public static synchronized void init(FlowConfig config) {
        if (sContext != config.context) {
            for (DatabaseDefinition definition : sDatabases.values()) {
                definition.close();
            }
            sDatabases.clear();
            sContext = config.context;
        }
        for (Class<? extends DatabaseHolder> holder : config.databaseHolders) {
            initModule(holder);
        }
    }

    public static synchronized void initModule(Class<? extends DatabaseHolder> holderClass) {
        try {
            DatabaseHolder holder = holderClass.newInstance();
            for (Map.Entry<Class<?>, DatabaseDefinition> e : holder.databases.entrySet()) {
                if (!sDatabases.containsKey(e.getKey())) {
                    sDatabases.put(e.getKey(), e.getValue());
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot load " + holderClass, e);
        }
    }

    public static synchronized Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return sContext;
    }

    /**
     * Any class gets an adapter here, made on first request and cached; DBFlow throws for a class
     * no database registered.
     */
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) sAdapters.get(modelClass);
        if (adapter == null) {
            adapter = new ModelAdapter<>(modelClass);
            sAdapters.put(modelClass, adapter);
        }
        return adapter;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass + " is not a @Table model");
        }
        DatabaseDefinition definition = sDatabases.get(table.database());
        if (definition == null) {
            Database database = table.database().getAnnotation(Database.class);
            if (database == null) {
                throw new IllegalStateException("No database registered for " + table.database());
            }
            definition = new DatabaseDefinition(database.name(), database.version());
            sDatabases.put(table.database(), definition);
        }
        return definition;
    }

    /**
     * The writable database holding the model's table, the table created if it is missing.
     */
    public static SQLiteDatabase getWritableDatabaseForTable(Class<?> modelClass) {
        // Returns Android's SQLiteDatabase itself, where DBFlow returns its DatabaseWrapper.
        DatabaseDefinition definition = getDatabaseForTable(modelClass);
        return definition.getDatabaseForTable(getModelAdapter(modelClass));
    }
}
