/*
 * Creates and upgrades the SQLite file behind the downloader. It holds a downloaderStatus table
 * with one row per download task and a downloadTotalSize table keyed by taskId. Android's open
 * helper calls onCreate for a new file and onUpgrade when the stored version is below
 * databaseVersion. It calls onOpen on every open, where write-ahead logging is turned on.
 */
package com.calsalio.zalrivia.downloadersdk.third.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

class DatabaseHelper extends SQLiteOpenHelper {

	private static final String databaseName = "csleepdownloader.db";

	private static final int databaseVersion = 2;

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate already includes taskKey, taskTag and reserve, so a freshly created file never
		// goes through the ALTER steps in onUpgrade.
		db.execSQL(
                "CREATE TABLE IF NOT EXISTS downloaderStatus( _id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, name VARCHAR, url VARCHAR, path VARCHAR, status INTEGER, progress INTEGER, category INTEGER DEFAULT 0, isMultiTask INTEGER DEFAULT 0, totalSize INTEGER, urls VARCHAR, paths VARCHAR, taskKey VARCHAR, taskTag VARCHAR, reserve VARCHAR, taskIds VARCHAR )"
        );
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS downloadTotalSize( taskId INTEGER PRIMARY KEY , totalSize INTEGER )");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		// Level 16 and up use the helper's own switch, levels 11 to 15 enable it on the open
		// handle, and older levels keep the default journal mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setWriteAheadLoggingEnabled(true);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			db.enableWriteAheadLogging();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 2 added the taskKey, taskTag and reserve columns
		if (oldVersion < 2) {
                db.execSQL("ALTER TABLE downloaderStatus ADD COLUMN taskKey VARCHAR ");
                db.execSQL("ALTER TABLE downloaderStatus ADD COLUMN taskTag VARCHAR ");
                db.execSQL("ALTER TABLE downloaderStatus ADD COLUMN reserve VARCHAR ");
		}
	}
}
