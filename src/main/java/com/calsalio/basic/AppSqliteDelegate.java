package com.calsalio.basic;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ActiveAndroid database of the app. The modules add their model classes and the app sets the
 * name and version before it initializes the database once; ActiveAndroid makes each model's table
 * from its annotations.
 */
class AppSqliteDelegate {
    private static final List<Class> modelClasses = new ArrayList<>();
    private static String databaseName = ActiveAndroid.DATABASE_NAME;
    private static int databaseVersion = 1;

    static void addModelClass(Class... classes) {
        if (classes != null) {
            modelClasses.addAll(Arrays.asList(classes));
        }
    }

    static List<Class> getModelClasses() {
        return modelClasses;
    }

    static void setDatabaseName(String name) {
        databaseName = name;
    }

    static void setDatabaseVersion(int version) {
        databaseVersion = version;
    }

    static void initActiveAndroid(Application app) {
        initActiveAndroid(app, databaseName, databaseVersion);
    }

    static void initActiveAndroid(Application app, int version) {
        initActiveAndroid(app, databaseName, version);
    }

    static void initActiveAndroidRelative(Application app, int version) {
        initActiveAndroid(app, databaseName, version);
    }

    static void initActiveAndroid(Application app, String name, int version) {
        databaseName = name;
        databaseVersion = version;
        ActiveAndroid.initialize(new Configuration.Builder(app)
                .setDatabaseName(databaseName)
                .setDatabaseVersion(databaseVersion)
                .setModelClasses(modelClasses.toArray(new Class[0]))
                .create());
    }

    static void onTerminate() {
        ActiveAndroid.dispose();
    }
}
