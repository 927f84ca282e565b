// Replacement for ActiveAndroid's entry point: opens the app's SQLite database (named by its Configuration, "Application.db" by default) and runs transactions on it.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    public static final String DATABASE_NAME = "Application.db";

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    public static void initialize(Configuration configuration) {
        synchronized (ActiveAndroid.class) {
            if (helper != null) {
                return;
            }
            open(configuration);
        }
        // Tables are made from the models' annotations: the listed ones now, any other on first use.
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            TableInfo.get(type);
        }
    }

    private static void open(Configuration configuration) {
        appContext = configuration.getContext();
        helper = new SQLiteOpenHelper(appContext, configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Missing columns are added when each table is first used.
            }
        };
    }

    public static void dispose() {
        synchronized (ActiveAndroid.class) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
        }
        TableInfo.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            Context context = currentApplication();
            if (context == null) {
                throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
            }
            open(new Configuration.Builder(context).create());
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static boolean inTransaction() {
        return getDatabase().inTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }

    /** The running application, for models used before initialize(). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
