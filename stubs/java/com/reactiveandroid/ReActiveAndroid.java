// Stand-in for the ReActiveAndroid library, written for this project: only the members the app calls.
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.DatabaseConfig;

import java.util.HashMap;
import java.util.Map;

public class ReActiveAndroid {
    private static final Map<Class<?>, DatabaseConfig> configs = new HashMap<>();
    private static final Map<Class<?>, SQLiteOpenHelper> helpers = new HashMap<>();
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    /**
     * Opens one SQLiteOpenHelper per database config, on the file named by its @Database. Tables are
     * created when a model is first used, so onCreate and onUpgrade have nothing to do. A second init
     * (a new Application, as under Robolectric) closes the helpers of the first.
     */
    public static synchronized void init(ReActiveConfig config) {
        tables.clear();
        for (SQLiteOpenHelper helper : helpers.values()) helper.close();
        for (DatabaseConfig database : config.databaseConfigs) {
            Database annotation = database.databaseClass.getAnnotation(Database.class);
            configs.put(database.databaseClass, database);
            helpers.put(database.databaseClass, new SQLiteOpenHelper(config.context, annotation.name(), null, annotation.version()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            });
        }
    }

    public static DatabaseConfig getDatabaseConfig(Class<?> databaseClass) {
        return configs.get(databaseClass);
    }

    public static SQLiteDatabase getDatabase(Class<?> databaseClass) {
        return helpers.get(databaseClass).getWritableDatabase();
    }

    /**
     * The table of a model class; the first call after init creates it when it does not exist.
     */
    public static synchronized TableInfo getTable(Class<?> type) {
        TableInfo table = tables.get(type);
        if (table == null) {
            table = new TableInfo(type, type.getAnnotation(Table.class));
            tables.put(type, table);
        }
        return table;
    }
}
