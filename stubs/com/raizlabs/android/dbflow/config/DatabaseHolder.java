// Stand-in for DBFlow 3's com.raizlabs.android.dbflow.config.DatabaseHolder: the base of the
// per-module generated holders, which register their databases (class, name, version).
package com.raizlabs.android.dbflow.config;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();

    protected void putDatabase(Class<?> databaseClass, String name, int version) {
        databases.put(databaseClass, new DatabaseDefinition(name, version));
    }
}
