package com.calsalio.basic;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ActiveAndroid database of the app: the modules add their model classes first, then the app
 * initializes it once with the name and version set here.
 */
class AppSqliteDelegate {
    private static final List<Class> modelClasses = new ArrayList<>();
    private static String databaseName = "het_app.db";
    private static int databaseVersion = 1;

    static void addModelClass(Class... classes) {
        if (classes != null) {
            modelClasses.addAll(Arrays.asList(classes));
        }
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

    /**
     * The set database name with the given version.
     */
    static void initActiveAndroidRelative(Application app, int version) {
        initActiveAndroid(app, databaseName, version);
    }

    static void initActiveAndroid(Application app, String name, int version) {
        Configuration.Builder builder = new Configuration.Builder(app)
                .setDatabaseName(name)
                .setDatabaseVersion(version);
        if (!modelClasses.isEmpty()) {
            builder.setModelClasses(modelClasses.toArray(new Class[0]));
        }
        ActiveAndroid.initialize(builder.create());
    }

    static void onTerminate() {
        ActiveAndroid.dispose();
    }
}
