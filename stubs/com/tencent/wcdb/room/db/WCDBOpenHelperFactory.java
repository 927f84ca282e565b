// Replacement for WCDB's Room open-helper factory (the served WCDB room is pre-AndroidX): opens the database with the framework SQLite; the passphrase is kept but not applied, as framework SQLite has no encryption.
package com.tencent.wcdb.room.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class WCDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private byte[] passphrase;
    private boolean writeAheadLogging;
    private boolean asyncCheckpoint;

    public WCDBOpenHelperFactory passphrase(byte[] passphrase) {
        this.passphrase = passphrase;
        return this;
    }

    public WCDBOpenHelperFactory writeAheadLoggingEnabled(boolean enabled) {
        this.writeAheadLogging = enabled;
        return this;
    }

    public WCDBOpenHelperFactory asyncCheckpointEnabled(boolean enabled) {
        this.asyncCheckpoint = enabled;
        return this;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
        helper.setWriteAheadLoggingEnabled(writeAheadLogging);
        return helper;
    }
}
