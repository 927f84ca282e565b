// Replacement for ActiveAndroid's Configuration: the database name and version and the model classes to set up at initialize.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Configuration {

    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        databaseVersion = builder.databaseVersion;
        modelClasses = Collections.unmodifiableList(builder.modelClasses);
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    public static class Builder {

        private final Context context;
        private String databaseName = ActiveAndroid.DATABASE_NAME;
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setModelClasses(Class... modelClasses) {
            this.modelClasses.clear();
            for (Class c : Arrays.asList(modelClasses)) {
                this.modelClasses.add((Class<? extends Model>) c);
            }
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
