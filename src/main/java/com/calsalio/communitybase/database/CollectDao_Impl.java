/*
 * Stores and reads CollectBean rows in the tb_collect table, turning the bean's feed object into a
 * String column with a FeedBeanConverter on the way in and back into an object on the way out. The
 * constructor builds insert, delete and update adapters whose bind methods copy getters to
 * numbered parameters; insert, delete and update each run one adapter inside its own transaction
 * on the shared database. getById and getAll query the table, map columns by name and fill new
 * CollectBean objects, passing the stored feed text through the same converter instance. collectId
 * is the key every delete, update and lookup matches on.
 */
package com.calsalio.communitybase.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalio.communitybase.bean.CollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>描述:</b> CollectDao接口的实现类
 * </p>
 * <p>
 * <b>功能:</b> 
 * <ul>
 *   <li>提供CollectBean实体的CRUD操作</li>
 *   <li>通过Room数据库实现数据持久化</li>
 *   <li>使用FeedBeanConverter序列化Feed对象</li>
 * </ul>
 * </p>
 * 
 * @package: com.calsalio.communitybase.database
 *
 */
public class CollectDao_Impl implements CollectDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<CollectBean> __insertionAdapterOfCollectBean;
  private final EntityDeletionOrUpdateAdapter<CollectBean> __deletionAdapterOfCollectBean;
  private final EntityDeletionOrUpdateAdapter<CollectBean> __updateAdapterOfCollectBean;
  /**
   * One converter instance serves every adapter bind and every query, so feed values are written
   * and read with the same serialize and deserialize pair.
   */
  private final FeedBeanConverter feedConverter = new FeedBeanConverter();
  public CollectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectBean = new EntityInsertionAdapter<CollectBean>(__db) {
      @Override
      public String createQuery() {
        // The six column names pair in order with bind indices 1 to 6; OR ABORT makes a constraint
        // conflict, such as a repeated collectId when that column is the key, throw and cancel the
        // insert.
        return "INSERT OR ABORT INTO `tb_collect`(`collectId`,`feed`,`collectTime`,`createTime`,`updateTime`,`collectStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CollectBean __collect) {
        if (__collect.getCollectId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __collect.getCollectId());
        }
        // The feed object is turned into text before binding; if the converter returns null the
        // column gets SQL NULL.
        final String _tmp = feedConverter.serialize(__collect.getFeed());
        if (_tmp == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, _tmp);
        }
        if (__collect.getCollectTime() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __collect.getCollectTime());
        }
        if (__collect.getCreateTime() == null) {
          __statement.bindNull(4);
        } else {
          __statement.bindString(4, __collect.getCreateTime());
        }
        if (__collect.getUpdateTime() == null) {
          __statement.bindNull(5);
        } else {
          __statement.bindString(5, __collect.getUpdateTime());
        }
        // collectStatus is bound as an integer with no null branch, so it is always stored as a
        // number.
        __statement.bindLong(6, __collect.getCollectStatus());
      }
    };
    this.__deletionAdapterOfCollectBean = new EntityDeletionOrUpdateAdapter<CollectBean>(__db) {
      @Override
      public String createQuery() {
        // Only collectId selects the row to remove; a null id binds NULL and matches nothing.
        return "DELETE FROM `tb_collect` WHERE `collectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CollectBean __collect) {
        if (__collect.getCollectId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __collect.getCollectId());
        }
      }
    };
    this.__updateAdapterOfCollectBean = new EntityDeletionOrUpdateAdapter<CollectBean>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all six columns, collectId included, on the row found by the bean's current
        // collectId, bound as parameter 7.
        return "UPDATE OR ABORT `tb_collect` SET `collectId` = ?,`feed` = ?,`collectTime` = ?,`createTime` = ?,`updateTime` = ?,`collectStatus` = ? WHERE `collectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, CollectBean __collect) {
        if (__collect.getCollectId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __collect.getCollectId());
        }
        // The feed is serialized again for every update, so the stored text always reflects the
        // bean's feed at the time of the call.
        final String _tmp = feedConverter.serialize(__collect.getFeed());
        if (_tmp == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, _tmp);
        }
        if (__collect.getCollectTime() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __collect.getCollectTime());
        }
        if (__collect.getCreateTime() == null) {
          __statement.bindNull(4);
        } else {
          __statement.bindString(4, __collect.getCreateTime());
        }
        if (__collect.getUpdateTime() == null) {
          __statement.bindNull(5);
        } else {
          __statement.bindString(5, __collect.getUpdateTime());
        }
        __statement.bindLong(6, __collect.getCollectStatus());
        // The seventh parameter is the WHERE key from the same getter as parameter 1; if no row
        // has that id, the update changes nothing and raises no error.
        if (__collect.getCollectId() == null) {
          __statement.bindNull(7);
        } else {
          __statement.bindString(7, __collect.getCollectId());
        }
      }
    };
  }

  @Override
  public void insert(final CollectBean item) {
    this.__db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the change back.
      this.__insertionAdapterOfCollectBean.insert(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final CollectBean collect) {
    this.__db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting an absent collect returns
      // normally.
      this.__deletionAdapterOfCollectBean.handle(collect);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final CollectBean collect) {
    this.__db.beginTransaction();
    try {
      // As with delete, the count of updated rows is discarded.
      this.__updateAdapterOfCollectBean.handle(collect);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public CollectBean getById(final String collectId) {
    final String _sql = "SELECT * FROM tb_collect WHERE collectId = ?";
    // Takes a pooled query with one argument slot; release() in the finally block returns it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null collectId binds NULL, which equals no row in SQL, so the method returns null.
    if (collectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if any of the six names is absent
      // from the result.
      final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
      final int _cursorIndexOfFeed = _cursor.getColumnIndexOrThrow("feed");
      final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfCollectStatus = _cursor.getColumnIndexOrThrow("collectStatus");
      final CollectBean _result;
      // Only the first matching row is mapped; no match gives null.
      if (_cursor.moveToFirst()) {
        _result = new CollectBean();
        final String _tmpCollectId;
        _tmpCollectId = _cursor.getString(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final String _tmp;
        // The raw feed text, possibly null, is handed to the converter, and whatever deserialize
        // returns becomes the bean's feed.
        _tmp = _cursor.getString(_cursorIndexOfFeed);
        _result.setFeed(feedConverter.deserialize(_tmp));
        final String _tmpCollectTime;
        _tmpCollectTime = _cursor.getString(_cursorIndexOfCollectTime);
        _result.setCollectTime(_tmpCollectTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final int _tmpCollectStatus;
        _tmpCollectStatus = _cursor.getInt(_cursorIndexOfCollectStatus);
        _result.setCollectStatus(_tmpCollectStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor closes before the statement is released, on both return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectBean> getAll() {
    final String _sql = "SELECT * FROM tb_collect";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
      final int _cursorIndexOfFeed = _cursor.getColumnIndexOrThrow("feed");
      final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfCollectStatus = _cursor.getColumnIndexOrThrow("collectStatus");
      // Sized to the row count; an empty table yields an empty list, not null, and with no ORDER
      // BY rows come in SQLite's order.
      final List<CollectBean> _result = new ArrayList<CollectBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CollectBean _item;
        _item = new CollectBean();
        final String _tmpCollectId;
        _tmpCollectId = _cursor.getString(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFeed);
        // Each row's feed text is deserialized separately, so one bad stored value fails the whole
        // getAll call through the converter.
        _item.setFeed(feedConverter.deserialize(_tmp));
        final String _tmpCollectTime;
        _tmpCollectTime = _cursor.getString(_cursorIndexOfCollectTime);
        _item.setCollectTime(_tmpCollectTime);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final int _tmpCollectStatus;
        _tmpCollectStatus = _cursor.getInt(_cursorIndexOfCollectStatus);
        _item.setCollectStatus(_tmpCollectStatus);
        _result.add(_item);
      }
      // Every element is a distinct new CollectBean built from one row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
