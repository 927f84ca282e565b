/*
 * Stores and reads download task records and per-task total sizes through one writable
 * SQLiteDatabase, opened in the constructor and shared by every method. Task queries, updates and
 * single deletes add a category = ? condition filled from DownLoaderManager's current category, so
 * each category sees only its own rows. findAll(int) takes the category as an argument, while
 * removeAll and all downloadTotalSize operations ignore category. Each read goes through a cursor
 * closed in a finally block, and readTask turns one downloaderStatus row into a DownloadTask.
 * Single-row lookups return null, or 0 for findTaskIdById, when nothing matches.
 */
package com.calsalio.zalrivia.downloadersdk.third.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;
import com.calsalio.zalrivia.downloadersdk.third.util.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class SqliteDownloaderDatabase implements IDownloaderDatabase {
    /**
     * Opened once in the constructor, so building this object creates or upgrades the database
     * file right away.
     */
    private final SQLiteDatabase database;

    public SqliteDownloaderDatabase() {
        this.database = new DatabaseHelper(FileDownloadHelper.getContext()).getWritableDatabase();
    }

    /**
     * Copies every downloaderStatus column into a new DownloadTask, looking up each index by name,
     * so it relies on callers selecting all columns with SELECT *. isMultiTask becomes true only
     * for a stored 1; 0 or any other number yields false.
     */
    private DownloadTask readTask(final Cursor cursor) {
        final DownloadTask downloadTaskStatus = new DownloadTask();
        downloadTaskStatus.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));

        downloadTaskStatus.setTaskId(cursor.getInt(cursor.getColumnIndex("taskId")));
        downloadTaskStatus.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        downloadTaskStatus.setName(cursor.getString(cursor.getColumnIndex("name")));
        downloadTaskStatus.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        downloadTaskStatus.setPath(cursor.getString(cursor.getColumnIndex("path")));
        downloadTaskStatus.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        downloadTaskStatus.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        downloadTaskStatus.setMultiTask(cursor.getInt(cursor.getColumnIndex("isMultiTask")) == 1);
        downloadTaskStatus.setUrls(cursor.getString(cursor.getColumnIndex("urls")));
        downloadTaskStatus.setPaths(cursor.getString(cursor.getColumnIndex("paths")));
        downloadTaskStatus.setTaskIds(cursor.getString(cursor.getColumnIndex("taskIds")));
        // totalSize is read with getLong so large sizes keep their full value.
        downloadTaskStatus.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
        downloadTaskStatus.setTaskKey(cursor.getString(cursor.getColumnIndex("taskKey")));
        downloadTaskStatus.setTaskTag(cursor.getString(cursor.getColumnIndex("taskTag")));
        downloadTaskStatus.setReserve(cursor.getString(cursor.getColumnIndex("reserve")));
        return downloadTaskStatus;
    }

    @Override
    public List<DownloadTask> findAll() {
        final List<DownloadTask> tasks = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Rows come back oldest first because _id is AUTOINCREMENT and sorted ascending; an
            // empty list is returned when the category has no tasks.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? order by %s asc", "downloaderStatus",
                    "category", "_id"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory())});

            while (cursor.moveToNext()) {
                tasks.add(readTask(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }

    @Override
    public List<DownloadTask> findAllByTag(String tag) {
        final List<DownloadTask> tasks = new ArrayList<>();

        Cursor cursor = null;

        try {
            // There is no ORDER BY here, so row order is whatever SQLite returns; tasks in other
            // categories with the same tag are left out.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? and %s = ?", "downloaderStatus",
                    "category", "taskTag"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),tag});

            while (cursor.moveToNext()) {
                tasks.add(readTask(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }

    @Override
    public List<DownloadSize> findAllSize() {
        Cursor cursor = null;
        try {
            // Reads the whole size table with no category filter, since downloadTotalSize has no
            // category column. The list is returned from inside try, and the finally block still
            // closes the cursor before the caller gets it.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s", "downloadTotalSize"), null);
            final List<DownloadSize> tasks = new ArrayList<>();
            while (cursor.moveToNext()) {
                DownloadSize downloadTaskSize = new DownloadSize();
                downloadTaskSize.setTaskId(cursor.getInt(cursor.getColumnIndex("taskId")));
                downloadTaskSize.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
                tasks.add(downloadTaskSize);
            }
            return tasks;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public DownloadTask findById(long id) {
        DownloadTask downloadTaskStatus = null;
        Cursor cursor = null;
        try {
            // id is the _id row key, not taskId; a row that exists under a different category
            // counts as not found, and null is returned.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? and %s = ?", "downloaderStatus",
                    "category", "_id"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),String.valueOf(id)});

            if (cursor.moveToNext()) {
                downloadTaskStatus = readTask(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadTaskStatus;
    }

    @Override
    public DownloadTask findByUrl(String url) {
        DownloadTask downloadTaskStatus = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read; if several tasks in the category share a URL,
            // which one comes first is not fixed because there is no ORDER BY.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? and %s = ?", "downloaderStatus",
                    "category", "url"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),url});

            if (cursor.moveToNext()) {
                downloadTaskStatus = readTask(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadTaskStatus;
    }

    @Override
    public DownloadTask findByUrls(String urls) {
        DownloadTask downloadTaskStatus = null;
        Cursor cursor = null;
        try {
            // urls is matched as one whole stored string, not split, so the argument must equal
            // the stored value exactly.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? and %s = ?", "downloaderStatus",
                    "category", "urls"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),urls});

            if (cursor.moveToNext()) {
                downloadTaskStatus = readTask(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadTaskStatus;
    }

    @Override
    public DownloadSize findSize(int taskId) {
        DownloadSize downloadTaskSize = null;
        Cursor cursor = null;
        try {
            // taskId is the primary key of downloadTotalSize, so at most one row matches; null
            // means no size was recorded.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ?", "downloadTotalSize", "taskId"), new String[]{String.valueOf(taskId)});

            if (cursor.moveToNext()) {
                downloadTaskSize = new DownloadSize();
                downloadTaskSize.setTaskId(cursor.getInt(cursor.getColumnIndex("taskId")));
                downloadTaskSize.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadTaskSize;
    }

    @Override
    public int findTaskIdById(long id) {
        Cursor cursor = null;
        try {
            // Selects only taskId for the row with this _id in the current category. When no row
            // matches, 0 is returned, the same value a task stored with taskId 0 would give.
            cursor = this.database.rawQuery(DownloadUtils.format(
            		"SELECT %s FROM %s WHERE %s = ? and %s = ?",
                    "taskId","downloaderStatus",
                    "category", "_id"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),String.valueOf(id)});

            int taskId = 0;
            if (cursor.moveToNext()) {
                taskId = cursor.getInt(cursor.getColumnIndex("taskId"));
                return taskId;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public long insert(DownloadTask taskStatus) {
        // SQLiteDatabase.insert returns the new _id, or -1 when the insert fails; the category the
        // row lands in comes from the values built by toContentValues.
        return this.database.insert("downloaderStatus", null, taskStatus.toContentValues());
    }

    @Override
    public long insertSize(DownloadSize taskSize) {
        // Because taskId is the primary key, inserting a second size for an existing taskId fails
        // and -1 is returned; updateSize changes an existing row instead.
        return this.database.insert("downloadTotalSize", null, taskSize.toContentValues());
    }

    @Override
    public boolean remove(long id) {
        // True only when a row with this _id in the current category was deleted; an id that
        // belongs to another category is left alone, and false is returned.
        return this.database.delete("downloaderStatus", DownloadUtils.format(
                "%s = ? and %s = ?", "category","_id"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),String.valueOf(id)}) != 0;
    }

    @Override
    public boolean removeAll() {
        // Deletes every task row in every category, unlike remove, and returns false when the
        // table was already empty.
        return this.database.delete("downloaderStatus", null, null) != 0;
    }

    @Override
    public boolean removeAllSize() {
        // Clears the whole size table; false means it held no rows.
        return this.database.delete("downloadTotalSize", null, null) != 0;
    }

    @Override
    public boolean removeSize(int taskId) {
        return this.database.delete("downloadTotalSize", DownloadUtils.format(
                "%s = ? ", "taskId"), new String[]{String.valueOf(taskId)}) != 0;
    }

    @Override
    public void update(DownloadTask taskStatus) {
        final ContentValues contentValues = taskStatus.toContentValues();

        // Rewrites the row whose _id equals taskStatus.getRowId() in the current category with the
        // values from toContentValues. The affected-row count is dropped, so a task that was never
        // inserted, or that belongs to another category, is left unsaved without any signal.
        this.database.update("downloaderStatus", contentValues, DownloadUtils.format(
                "%s = ? and %s = ?", "category","_id"),
                new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),String.valueOf(taskStatus.getRowId())});
    }

    @Override
    public boolean updateSize(DownloadSize taskSize) {
        final ContentValues contentValues = taskSize.toContentValues();
        // Returns true when the row for this taskId was changed; false means no size row exists
        // yet, which insertSize can create.
        return this.database.update("downloadTotalSize", contentValues, DownloadUtils
                .format("%s = ? ", "taskId"), new String[]{String.valueOf(taskSize.getTaskId())}) > 0;
    }

    @Override
    public void updateStatus(long id, int status) {
        // Only status is written, so other columns such as progress keep their stored values.
        final ContentValues values = new ContentValues();
        values.put("status", status);
        this.database.update("downloaderStatus", values, DownloadUtils.format("%s = ? and %s = ?",
                "category","_id"), new String[]{String.valueOf(DownLoaderManager.getInstance().getCategory()),String.valueOf(id)});
    }

    @Override
    public List<DownloadTask> findAll(int category) {
        final List<DownloadTask> tasks = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Runs the same query as findAll(), but the category comes from the argument instead
            // of DownLoaderManager, so callers can read another category's tasks.
            cursor = this.database.rawQuery(DownloadUtils.format(
                    "SELECT * FROM %s WHERE %s = ? order by %s asc", "downloaderStatus",
                    "category", "_id"), new String[]{String.valueOf(category)});

            while (cursor.moveToNext()) {
                tasks.add(readTask(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }
}
