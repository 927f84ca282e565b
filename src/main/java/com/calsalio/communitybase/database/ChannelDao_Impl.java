/*
 * Stores and reads ChannelBean rows in the tb_channel table through the RoomDatabase given to the
 * constructor. The constructor prepares an insert adapter, a delete adapter keyed on channelId and
 * an update adapter that rewrites all four columns; insert, delete and update each run one of them
 * inside a transaction. getById and getAll query the table, map columns by name and fill new
 * ChannelBean objects through their setters. channelId is the value every delete, update and
 * lookup matches on.
 */
package com.calsalio.communitybase.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalio.communitybase.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道DAO接口实现
 */
public class ChannelDao_Impl implements ChannelDao {
  /**
   * Shared by the adapters and the two query methods; all reads and writes of this class use it.
   */
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<ChannelBean> __insertionAdapterOfChannelBean;
  private final EntityDeletionOrUpdateAdapter<ChannelBean> __deletionAdapterOfChannelBean;
  private final EntityDeletionOrUpdateAdapter<ChannelBean> __updateAdapterOfChannelBean;
  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelBean = new EntityInsertionAdapter<ChannelBean>(__db) {
      @Override
      public String createQuery() {
        // The column names here, including the lower-case createtime and updatetime, must match
        // those of tb_channel and the names looked up in the query methods, and the four names
        // pair in order with bind indices 1 to 4.
        return "INSERT OR ABORT INTO `tb_channel`(`channelId`,`channelName`,`createtime`,`updatetime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, ChannelBean __channel) {
        // All four channel fields are Strings and each is null-checked, so any of them may be
        // stored as SQL NULL.
        if (__channel.getChannelId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __channel.getChannelId());
        }
        if (__channel.getChannelName() == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, __channel.getChannelName());
        }
        if (__channel.getCreatetime() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __channel.getCreatetime());
        }
        if (__channel.getUpdatetime() == null) {
          __statement.bindNull(4);
        } else {
          __statement.bindString(4, __channel.getUpdatetime());
        }
      }
    };
    this.__deletionAdapterOfChannelBean = new EntityDeletionOrUpdateAdapter<ChannelBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are removed by channelId alone; a null id matches no row because NULL = NULL is not
        // true in SQL.
        return "DELETE FROM `tb_channel` WHERE `channelId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, ChannelBean __channel) {
        if (__channel.getChannelId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __channel.getChannelId());
        }
      }
    };
    this.__updateAdapterOfChannelBean = new EntityDeletionOrUpdateAdapter<ChannelBean>(__db) {
      @Override
      public String createQuery() {
        // All four columns are set again, including channelId, and the row is found by the same id
        // bound as parameter 5.
        return "UPDATE OR ABORT `tb_channel` SET `channelId` = ?,`channelName` = ?,`createtime` = ?,`updatetime` = ? WHERE `channelId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __statement, ChannelBean __channel) {
        if (__channel.getChannelId() == null) {
          __statement.bindNull(1);
        } else {
          __statement.bindString(1, __channel.getChannelId());
        }
        if (__channel.getChannelName() == null) {
          __statement.bindNull(2);
        } else {
          __statement.bindString(2, __channel.getChannelName());
        }
        if (__channel.getCreatetime() == null) {
          __statement.bindNull(3);
        } else {
          __statement.bindString(3, __channel.getCreatetime());
        }
        if (__channel.getUpdatetime() == null) {
          __statement.bindNull(4);
        } else {
          __statement.bindString(4, __channel.getUpdatetime());
        }
        // The fifth parameter is the WHERE key and reads the same getter as parameter 1, so
        // update() cannot move a row to a new id; a bean whose id is absent changes nothing.
        if (__channel.getChannelId() == null) {
          __statement.bindNull(5);
        } else {
          __statement.bindString(5, __channel.getChannelId());
        }
      }
    };
  }

  @Override
  public void insert(final ChannelBean item) {
    this.__db.beginTransaction();
    try {
      // Any constraint failure from OR ABORT throws out of this call, so setTransactionSuccessful
      // is skipped and endTransaction rolls the insert back.
      this.__insertionAdapterOfChannelBean.insert(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final ChannelBean channel) {
    this.__db.beginTransaction();
    try {
      // The row count returned by handle is discarded, so deleting a channel that is not stored
      // returns normally.
      this.__deletionAdapterOfChannelBean.handle(channel);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final ChannelBean channel) {
    this.__db.beginTransaction();
    try {
      // As with delete, the count of changed rows is discarded; an update matching no row raises
      // no error.
      this.__updateAdapterOfChannelBean.handle(channel);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public ChannelBean getById(final String channelId) {
    final String _sql = "SELECT * FROM tb_channel WHERE channelId = ?";
    // Takes a pooled query object with one argument slot; it is returned to the pool in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null channelId binds NULL, which matches no row, so the method returns null.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if any of the four names is missing
      // from the result.
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
      final int _cursorIndexOfCreatetime = _cursor.getColumnIndexOrThrow("createtime");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final ChannelBean _result;
      // Only the first matching row is mapped; an empty result gives null rather than an empty
      // bean.
      if (_cursor.moveToFirst()) {
        _result = new ChannelBean();
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _result.setChannelId(_tmpChannelId);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final String _tmpCreatetime;
        _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        _result.setCreatetime(_tmpCreatetime);
        final String _tmpUpdatetime;
        _tmpUpdatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _result.setUpdatetime(_tmpUpdatetime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement is released, whether the method returns or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelBean> getAll() {
    final String _sql = "SELECT * FROM tb_channel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
      final int _cursorIndexOfCreatetime = _cursor.getColumnIndexOrThrow("createtime");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<ChannelBean> _result = new ArrayList<ChannelBean>(_cursor.getCount());
      // No ORDER BY is used, so the returned order is whatever SQLite produces.
      while(_cursor.moveToNext()) {
        final ChannelBean _item;
        _item = new ChannelBean();
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _item.setChannelId(_tmpChannelId);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final String _tmpCreatetime;
        _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        _item.setCreatetime(_tmpCreatetime);
        final String _tmpUpdatetime;
        _tmpUpdatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.setUpdatetime(_tmpUpdatetime);
        // A new ChannelBean is built for every row, so returned items never share state.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
