/*
 * Stores and reads CategoryBean rows in the tb_category table through the RoomDatabase passed to
 * the constructor. The constructor builds three statement adapters, for insert, delete by key and
 * full-row update, and each adapter's bind method copies bean getters into numbered SQL
 * parameters. insert, delete and update each run one adapter inside its own transaction on that
 * database. getById and getAll run SELECT * queries, find each column's position by name, and copy
 * every row into a new CategoryBean through its setters. Deletes, updates and lookups all match
 * rows on categoryId, so that value works as the row key throughout.
 */
package com.calsalio.communitybase.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalio.communitybase.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>描述:</b> CategoryDao接口的实现类
 * </p>
 * <p>
 * <b>功能:</b> 
 * <ul>
 *   <li>提供CategoryBean实体的CRUD操作</li>
 *   <li>通过Room数据库实现数据持久化</li>
 * </ul>
 * </p>
 * 
 * @package: com.calsalio.communitybase.database
 *
 */
public class CategoryDao_Impl implements CategoryDao {
  /**
   * Shared by the three adapters and both query methods, so every write transaction and every read
   * in this class goes through this one database object.
   */
  private final RoomDatabase __db;
  /**
   * Holds the INSERT statement; the adapter asks createQuery for its SQL and calls bind with the
   * bean for each insert.
   */
  private final EntityInsertionAdapter<CategoryBean> __insertionAdapterOfCategoryBean;
  private final EntityDeletionOrUpdateAdapter<CategoryBean> __deletionAdapterOfCategoryBean;
  /**
   * Nine parameters: eight new column values, then the key used to find the row.
   */
  private final EntityDeletionOrUpdateAdapter<CategoryBean> __updateAdapterOfCategoryBean;
  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the INSERT must match the bind indices 1 to 8 set in bind(); reordering one
    // without the other stores values in the wrong columns.
    this.__insertionAdapterOfCategoryBean = new EntityInsertionAdapter<CategoryBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint, such as a second row with an
        // existing categoryId when that column is the key, aborts the statement with an
        // SQLiteConstraintException; insert() then leaves through its finally block without
        // marking success, so nothing is stored.
        return "INSERT OR ABORT INTO `tb_category`(`categoryId`,`categoryName`,`parentId`,`categoryLevel`,`createTime`,`updateTime`,`isDel`,`feedNum`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CategoryBean __category) {
        // Each nullable String field is checked first so that a null getter result is stored as
        // SQL NULL through bindNull rather than passed to bindString.
        if (__category.getCategoryId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __category.getCategoryId());
        }
        if (__category.getCategoryName() == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, __category.getCategoryName());
        }
        if (__category.getParentId() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __category.getParentId());
        }
        // categoryLevel, isDel and feedNum are bound as integer values with no null branch, so
        // they are always written as numbers.
        __statement.bindLong(4, __category.getCategoryLevel());
        if (__category.getCreateTime() == null) {
          __statement.bindNull(5);
        } else {
          __statement.bindString(5, __category.getCreateTime());
        }
        if (__category.getUpdateTime() == null) {
          __statement.bindNull(6);
        } else {
          __statement.bindString(6, __category.getUpdateTime());
        }
        __statement.bindLong(7, __category.getIsDel());
        __statement.bindLong(8, __category.getFeedNum());
      }
    };
    this.__deletionAdapterOfCategoryBean = new EntityDeletionOrUpdateAdapter<CategoryBean>(__db) {
      @Override
      public String createQuery() {
        // Only categoryId is bound here, so the other fields of the bean passed to delete() play
        // no part in which row goes.
        return "DELETE FROM `tb_category` WHERE `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CategoryBean __category) {
        // A null id binds NULL, and since NULL = NULL is not true in SQL, the delete then matches
        // no row.
        if (__category.getCategoryId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __category.getCategoryId());
        }
      }
    };
    this.__updateAdapterOfCategoryBean = new EntityDeletionOrUpdateAdapter<CategoryBean>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including categoryId itself, and the row is found by that
        // same id. Example: a bean with categoryId "a" and categoryName "x" runs SET
        // categoryId='a', categoryName='x', … WHERE categoryId='a'; if no row has "a", nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `tb_category` SET `categoryId` = ?,`categoryName` = ?,`parentId` = ?,`categoryLevel` = ?,`createTime` = ?,`updateTime` = ?,`isDel` = ?,`feedNum` = ? WHERE `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CategoryBean __category) {
        if (__category.getCategoryId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __category.getCategoryId());
        }
        if (__category.getCategoryName() == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, __category.getCategoryName());
        }
        if (__category.getParentId() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __category.getParentId());
        }
        __statement.bindLong(4, __category.getCategoryLevel());
        if (__category.getCreateTime() == null) {
          __statement.bindNull(5);
        } else {
          __statement.bindString(5, __category.getCreateTime());
        }
        if (__category.getUpdateTime() == null) {
          __statement.bindNull(6);
        } else {
          __statement.bindString(6, __category.getUpdateTime());
        }
        __statement.bindLong(7, __category.getIsDel());
        __statement.bindLong(8, __category.getFeedNum());
        // The ninth parameter is the WHERE key and reads the same getter as parameter 1, so the
        // bean's current id both selects the row and is written back to it.
        if (__category.getCategoryId() == null) {
          __statement.bindNull(9);
        } else {
          __statement.bindString(9, __category.getCategoryId());
        }
      }
    };
  }

  @Override
  public void insert(final CategoryBean item) {
    // The write is committed only if the adapter call returns; setTransactionSuccessful() marks success, and endTransaction() in
    // finally ends the transaction, rolling back on any exception.
    this.__db.beginTransaction();
    try {
      // The adapter binds this item to its statement and executes it; an exception here skips
      // setTransactionSuccessful so the transaction is rolled back.
      this.__insertionAdapterOfCategoryBean.insert(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final CategoryBean category) {
    this.__db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped here; deleting a bean whose
      // id is absent leaves the table unchanged and returns normally.
      this.__deletionAdapterOfCategoryBean.handle(category);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final CategoryBean category) {
    this.__db.beginTransaction();
    try {
      // As with delete, the affected-row count is dropped, so a caller cannot tell from this
      // method whether any row matched.
      this.__updateAdapterOfCategoryBean.handle(category);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public CategoryBean getById(final String categoryId) {
    final String _sql = "SELECT * FROM tb_category WHERE categoryId = ?";
    // acquire hands out a pooled query object with one argument slot; it goes back to the pool
    // through release() in the finally block and must not be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row can equal in SQL, so getById(null) finds nothing and
    // returns null.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    // The query runs on the calling thread and outside any transaction opened by this class.
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // Column positions are looked up once before reading; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a named column, for example if tb_category
      // had no feedNum column.
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfCategoryLevel = _cursor.getColumnIndexOrThrow("categoryLevel");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      final int _cursorIndexOfFeedNum = _cursor.getColumnIndexOrThrow("feedNum");
      final CategoryBean _result;
      // Only the first row is read: if several rows shared the id the rest would be ignored, and
      // an empty result gives null.
      if (_cursor.moveToFirst()) {
        _result = new CategoryBean();
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpParentId;
        _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        _result.setParentId(_tmpParentId);
        final int _tmpCategoryLevel;
        _tmpCategoryLevel = _cursor.getInt(_cursorIndexOfCategoryLevel);
        _result.setCategoryLevel(_tmpCategoryLevel);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final int _tmpIsDel;
        _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
        _result.setIsDel(_tmpIsDel);
        final int _tmpFeedNum;
        _tmpFeedNum = _cursor.getInt(_cursorIndexOfFeedNum);
        _result.setFeedNum(_tmpFeedNum);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before its statement is released, on both the normal return and any
      // exception thrown while reading.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CategoryBean> getAll() {
    final String _sql = "SELECT * FROM tb_category";
    // Zero argument slots, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfCategoryLevel = _cursor.getColumnIndexOrThrow("categoryLevel");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfIsDel = _cursor.getColumnIndexOrThrow("isDel");
      final int _cursorIndexOfFeedNum = _cursor.getColumnIndexOrThrow("feedNum");
      // The list is sized from the row count up front; an empty table gives an empty list, never
      // null.
      final List<CategoryBean> _result = new ArrayList<CategoryBean>(_cursor.getCount());
      // A fresh cursor sits before the first row, so the first moveToNext lands on row 0; with no
      // ORDER BY the list follows whatever order SQLite returns.
      while(_cursor.moveToNext()) {
        final CategoryBean _item;
        _item = new CategoryBean();
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpParentId;
        _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
        _item.setParentId(_tmpParentId);
        final int _tmpCategoryLevel;
        _tmpCategoryLevel = _cursor.getInt(_cursorIndexOfCategoryLevel);
        _item.setCategoryLevel(_tmpCategoryLevel);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final int _tmpIsDel;
        _tmpIsDel = _cursor.getInt(_cursorIndexOfIsDel);
        _item.setIsDel(_tmpIsDel);
        final int _tmpFeedNum;
        _tmpFeedNum = _cursor.getInt(_cursorIndexOfFeedNum);
        _item.setFeedNum(_tmpFeedNum);
        // Each row produces its own new CategoryBean, so changing one returned bean does not
        // affect the others.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
