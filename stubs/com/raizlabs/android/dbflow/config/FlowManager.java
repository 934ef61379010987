// Stand-in for DBFlow (not served by any registry), written for this app.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    /** Starts afresh: databases and adapters are opened again on next use. */
    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        databases = new HashMap<>();
    }

    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(context) was not called");
        }
        // A model class without @Table fails here with a NullPointerException, unlike DBFlow,
        // which reports a missing adapter as an InvalidDBConfiguration.
        Class<?> databaseClass = modelClass.getAnnotation(Table.class).database();
        DatabaseDefinition database = databases.get(databaseClass);
        if (database == null) {
            database = new DatabaseDefinition(context, databaseClass);
            databases.put(databaseClass, database);
        }
        return database.getModelAdapter(modelClass);
    }
}
