/*
 * Pages the rows of a Room query for the Paging library by wrapping the query's SQL in a COUNT(*)
 * statement and a LIMIT/OFFSET statement. loadInitial counts the rows, picks a start position and
 * size and loads that page, and loadRange loads further pages. An invalidation observer on the
 * given tables invalidates the source when they change. A page that comes back null, or short on
 * the first load, also invalidates it so the pager reloads. Subclasses supply convertRows to turn
 * a cursor into items.
 */
package com.calsalio.communitybase;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.paging.PositionalDataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class RoomPositionalDataSource<T> extends PositionalDataSource<T> {
    private final RoomSQLiteQuery sourceQuery;
    private final RoomDatabase database;
    private final String countSql;
    private final String pageSql;
    private final boolean inTransaction;
    private final InvalidationTracker.Observer observer;

    protected RoomPositionalDataSource(RoomDatabase db, SupportSQLiteQuery query,
                                       boolean inTransaction, String... tables) {
        // copyFrom turns the generic query into a RoomSQLiteQuery whose arguments can later be
        // copied into the count and page queries.
        this(db, RoomSQLiteQuery.copyFrom(query), inTransaction, tables);
    }

    public int countItems() {
        // Binds the same arguments as the source query and returns column 0 of the first row, or 0
        // when the cursor is empty; finally closes the cursor and returns the pooled query even on
        // an exception.
        RoomSQLiteQuery totalCount = RoomSQLiteQuery.acquire(countSql, sourceQuery.getArgCount());
        totalCount.copyArgumentsFrom(sourceQuery);
        Cursor cursor = database.query(totalCount);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
            totalCount.release();
        }
    }

    /**
     * Syncing the tracker first lets pending table changes reach the observer before the invalid
     * flag is read.
     */
    public boolean refreshAndIsInvalid() {
        database.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    protected RoomPositionalDataSource(RoomDatabase db, RoomSQLiteQuery sourceQuery,
                                       boolean inTransaction, String... tables) {
        this.database = db;
        this.sourceQuery = sourceQuery;
        this.inTransaction = inTransaction;
        // For example, "SELECT * FROM t WHERE a = ?" becomes "SELECT COUNT(*) FROM ( SELECT * FROM
        // t WHERE a = ? )", keeping the same placeholders.
        countSql = "SELECT COUNT(*) FROM ( " + sourceQuery.getSql() + " )";
        // Adds two placeholders after the source query's own, bound in queryPage.
        pageSql = "SELECT * FROM ( " + sourceQuery.getSql() + " ) LIMIT ? OFFSET ?";
        observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                invalidate();
            }
        };
        // The tracker holds the observer only weakly, so the observer field is what keeps it
        // registered for as long as this source lives.
        db.getInvalidationTracker().addWeakObserver(observer);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params,
                            @NonNull LoadInitialCallback<T> callback) {
        int totalCount = countItems();
        // With no rows, an empty page at position 0 with total 0 is reported without querying.
        if (totalCount == 0) {
            callback.onResult(Collections.<T>emptyList(), 0, 0);
            return;
        }
        // bound the size requested, based on known count
        final int firstLoadPosition = computeInitialLoadPosition(params, totalCount);
        final int firstLoadSize = computeInitialLoadSize(params, firstLoadPosition, totalCount);
        List<T> list = queryPage(firstLoadPosition, firstLoadSize);
        // A size mismatch means the table changed between the count and the page query, so the
        // source invalidates itself instead of reporting inconsistent data.
        if (list != null && list.size() == firstLoadSize) {
            callback.onResult(list, firstLoadPosition, totalCount);
        } else {
            // null list, or size doesn't match request
            invalidate();
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params,
                          @NonNull LoadRangeCallback<T> callback) {
        List<T> list = queryPage(params.startPosition, params.loadSize);
        if (list != null) {
            callback.onResult(list);
        } else {
            invalidate();
        }
    }

    @Nullable
    public List<T> queryPage(int startPosition, int loadSize) {
        // With a source query of 2 arguments, the 1-based slot 3 gets loadSize (LIMIT) and slot 4
        // gets startPosition (OFFSET).
        RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.acquire(pageSql, sourceQuery.getArgCount() + 2);
        sqLiteQuery.copyArgumentsFrom(sourceQuery);
        sqLiteQuery.bindLong(sqLiteQuery.getArgCount() - 1, loadSize);
        sqLiteQuery.bindLong(sqLiteQuery.getArgCount(), startPosition);
        // The cursor is read and converted inside one transaction; setTransactionSuccessful runs
        // only if convertRows returns, so an exception ends the transaction without marking it
        // successful.
        if (inTransaction) {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = database.query(sqLiteQuery);
                List<T> rows = convertRows(cursor);
                database.setTransactionSuccessful();
                return rows;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.endTransaction();
                sqLiteQuery.release();
            }
        } else {
            Cursor cursor = database.query(sqLiteQuery);
            try {
                return convertRows(cursor);
            } finally {
                cursor.close();
                sqLiteQuery.release();
            }
        }
    }

    /**
     * The caller closes the cursor afterwards, so the implementation must read the rows it needs
     * before returning.
     */
    protected abstract List<T> convertRows(Cursor cursor);
}
