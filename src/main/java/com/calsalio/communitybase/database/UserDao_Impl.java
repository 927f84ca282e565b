/*
 * Stores and loads UserBean records in the tb_user SQLite table using Room's database,
 * statement-adapter and query classes. The constructor builds three adapters, one each for insert,
 * delete and update, and each adapter pairs an SQL string with a bind method that copies bean
 * properties into numbered placeholders. The insert, delete and update methods each run one
 * adapter call inside a transaction on the shared RoomDatabase. getAll and getById run SELECT
 * queries, copy each cursor row into a new UserBean through its setters, and close the cursor and
 * release the pooled query in finally blocks.
 */
package com.calsalio.communitybase.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalio.communitybase.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserDao_Impl implements UserDao {
  /**
   * The database that all adapters, transactions and queries in this class run against, so they
   * all see the same connection and transaction state.
   */
  private final RoomDatabase db;

  /**
   * This adapter is built once and reused. Its bind method sets all twenty placeholders before
   * each execution, so no values carry over from an earlier bean.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Matches rows by userId only; the other properties of the bean passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose userId equals the bean's userId.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public UserDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    // The column order in createQuery and the placeholder numbers in bind must stay aligned, for
    // example status is the tenth column and is bound at index 10. Adding or reordering a column
    // means changing both places and the cursor reads below.
    this.insertAdapter = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and raise an exception
        // instead of replacing or skipping the row. That exception then propagates out of insert,
        // and the enclosing transaction is rolled back.
        return "INSERT OR ABORT INTO `tb_user`(`userId`,`userName`,`sex`,`birthday`,`weight`,`height`,`city`,`avatar`,`address`,`status`,`collectNum`,`likeNum`,`subjectNum`,`createtime`,`updatetime`,`ageGroup`,`sensitiveInfo`,`skinInfo`,`roleTypeId`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Each String property is checked first, so a null property is stored as SQL NULL through
        // bindNull instead of being passed to bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        // The numeric properties sex, weight, height, status and the three counts are bound with
        // bindLong without a null check. Their values come back through getInt in the read
        // methods.
        stmt.bindLong(3, value.getSex());
        if (value.getBirthday() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBirthday());
        }
        stmt.bindLong(5, value.getWeight());
        stmt.bindLong(6, value.getHeight());
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindLong(10, value.getStatus());
        stmt.bindLong(11, value.getCollectNum());
        stmt.bindLong(12, value.getLikeNum());
        stmt.bindLong(13, value.getSubjectNum());
        if (value.getCreatetime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatetime());
        }
        if (value.getUpdatetime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatetime());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAgeGroup());
        }
        if (value.getSensitiveInfo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSensitiveInfo());
        }
        if (value.getSkinInfo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSkinInfo());
        }
        if (value.getRoleTypeId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRoleTypeId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSource());
        }
      }
    };
    // Only placeholder 1 is used, holding the bean's userId.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_user` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // A null userId binds NULL, and `userId = NULL` is never true in SQL, so a bean without an
        // id deletes nothing and raises no error.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
    // The SQL has twenty-one placeholders: twenty for the SET list, in the same order as the
    // insert adapter, and one for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // userId appears both in SET and in WHERE, and both are bound from the same getter. For a
        // bean with id "u1", placeholders 1 and 21 both hold "u1", so the key is rewritten to
        // itself and only the other columns change.
        return "UPDATE OR ABORT `tb_user` SET `userId` = ?,`userName` = ?,`sex` = ?,`birthday` = ?,`weight` = ?,`height` = ?,`city` = ?,`avatar` = ?,`address` = ?,`status` = ?,`collectNum` = ?,`likeNum` = ?,`subjectNum` = ?,`createtime` = ?,`updatetime` = ?,`ageGroup` = ?,`sensitiveInfo` = ?,`skinInfo` = ?,`roleTypeId` = ?,`source` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        stmt.bindLong(3, value.getSex());
        if (value.getBirthday() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBirthday());
        }
        stmt.bindLong(5, value.getWeight());
        stmt.bindLong(6, value.getHeight());
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindLong(10, value.getStatus());
        stmt.bindLong(11, value.getCollectNum());
        stmt.bindLong(12, value.getLikeNum());
        stmt.bindLong(13, value.getSubjectNum());
        if (value.getCreatetime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatetime());
        }
        if (value.getUpdatetime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatetime());
        }
        if (value.getAgeGroup() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAgeGroup());
        }
        if (value.getSensitiveInfo() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSensitiveInfo());
        }
        if (value.getSkinInfo() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSkinInfo());
        }
        if (value.getRoleTypeId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRoleTypeId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSource());
        }
        // Placeholder 21 selects the row. A null userId matches nothing, so the update changes no
        // row.
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
      }
    };
  }

  /**
   * Each write follows the same pattern. setTransactionSuccessful is reached only if the adapter
   * call returns normally, and endTransaction in finally then commits. If the call throws,
   * endTransaction rolls back and the exception still reaches the caller.
   */
  @Override
  public void insert(UserBean bean) {
    this.db.beginTransaction();
    try {
      // The adapter acquires its statement, calls bind with this bean, and executes the INSERT.
      insertAdapter.insert(bean);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(UserBean bean) {
    this.db.beginTransaction();
    try {
      // handle binds the bean and runs the DELETE. The count of affected rows it produces is not
      // used, so deleting an id that is not in the table looks the same as a real deletion to the
      // caller.
      deleteAdapter.handle(bean);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(UserBean bean) {
    this.db.beginTransaction();
    try {
      // As with delete, the number of updated rows is discarded, so updating a userId that is not
      // in the table has no visible effect.
      updateAdapter.handle(bean);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<UserBean> getAll() {
    final String _sql = "SELECT * FROM tb_user";
    // The query object is taken from Room's pool with zero bind arguments. The release call in the
    // finally block gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final android.database.Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, so a schema that no longer matches fails here before any bean
      // is built.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCollectNum = _cursor.getColumnIndexOrThrow("collectNum");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("likeNum");
      final int _cursorIndexOfSubjectNum = _cursor.getColumnIndexOrThrow("subjectNum");
      final int _cursorIndexOfCreatetime = _cursor.getColumnIndexOrThrow("createtime");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfAgeGroup = _cursor.getColumnIndexOrThrow("ageGroup");
      final int _cursorIndexOfSensitiveInfo = _cursor.getColumnIndexOrThrow("sensitiveInfo");
      final int _cursorIndexOfSkinInfo = _cursor.getColumnIndexOrThrow("skinInfo");
      final int _cursorIndexOfRoleTypeId = _cursor.getColumnIndexOrThrow("roleTypeId");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      // getCount only sizes the list; the loop decides which rows are added.
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. An
      // empty table returns an empty list, not null.
      while(_cursor.moveToNext()) {
        final UserBean _item;
        // A fresh bean is built for every row, so list entries never share state.
        _item = new UserBean();
        final String _tmpUserId;
        // getString returns null for a NULL column, so properties stored as NULL come back as
        // null.
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpCollectNum;
        _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
        _item.setCollectNum(_tmpCollectNum);
        final int _tmpLikeNum;
        _tmpLikeNum = _cursor.getInt(_cursorIndexOfLikeNum);
        _item.setLikeNum(_tmpLikeNum);
        final int _tmpSubjectNum;
        _tmpSubjectNum = _cursor.getInt(_cursorIndexOfSubjectNum);
        _item.setSubjectNum(_tmpSubjectNum);
        final String _tmpCreatetime;
        _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        _item.setCreatetime(_tmpCreatetime);
        final String _tmpUpdatetime;
        _tmpUpdatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _item.setUpdatetime(_tmpUpdatetime);
        final String _tmpAgeGroup;
        _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        _item.setAgeGroup(_tmpAgeGroup);
        final String _tmpSensitiveInfo;
        _tmpSensitiveInfo = _cursor.getString(_cursorIndexOfSensitiveInfo);
        _item.setSensitiveInfo(_tmpSensitiveInfo);
        final String _tmpSkinInfo;
        _tmpSkinInfo = _cursor.getString(_cursorIndexOfSkinInfo);
        _item.setSkinInfo(_tmpSkinInfo);
        final String _tmpRoleTypeId;
        _tmpRoleTypeId = _cursor.getString(_cursorIndexOfRoleTypeId);
        _item.setRoleTypeId(_tmpRoleTypeId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement runs even when a read throws, so neither
      // the cursor nor the pooled query is held after the method ends.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserBean getById(String userId) {
    final String _sql = "SELECT * FROM tb_user WHERE userId = ?";
    // The pooled query is acquired with one bind argument for the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, which matches no row under `=`, so getById(null) returns null
    // instead of throwing.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // The bound query runs outside any explicit transaction. The cursor it returns is closed in
    // the finally block below.
    final android.database.Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCollectNum = _cursor.getColumnIndexOrThrow("collectNum");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("likeNum");
      final int _cursorIndexOfSubjectNum = _cursor.getColumnIndexOrThrow("subjectNum");
      final int _cursorIndexOfCreatetime = _cursor.getColumnIndexOrThrow("createtime");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updatetime");
      final int _cursorIndexOfAgeGroup = _cursor.getColumnIndexOrThrow("ageGroup");
      final int _cursorIndexOfSensitiveInfo = _cursor.getColumnIndexOrThrow("sensitiveInfo");
      final int _cursorIndexOfSkinInfo = _cursor.getColumnIndexOrThrow("skinInfo");
      final int _cursorIndexOfRoleTypeId = _cursor.getColumnIndexOrThrow("roleTypeId");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final UserBean _result;
      // Only the first row is read. If several rows ever share a userId, the rest are ignored.
      if (_cursor.moveToFirst()) {
        // The property copying here repeats the getAll loop, so any column change has to be made
        // in both readers.
        _result = new UserBean();
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.setUserName(_tmpUserName);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _result.setSex(_tmpSex);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        _result.setWeight(_tmpWeight);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _result.setCity(_tmpCity);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpCollectNum;
        _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
        _result.setCollectNum(_tmpCollectNum);
        final int _tmpLikeNum;
        _tmpLikeNum = _cursor.getInt(_cursorIndexOfLikeNum);
        _result.setLikeNum(_tmpLikeNum);
        final int _tmpSubjectNum;
        _tmpSubjectNum = _cursor.getInt(_cursorIndexOfSubjectNum);
        _result.setSubjectNum(_tmpSubjectNum);
        final String _tmpCreatetime;
        _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        _result.setCreatetime(_tmpCreatetime);
        final String _tmpUpdatetime;
        _tmpUpdatetime = _cursor.getString(_cursorIndexOfUpdatetime);
        _result.setUpdatetime(_tmpUpdatetime);
        final String _tmpAgeGroup;
        _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
        _result.setAgeGroup(_tmpAgeGroup);
        final String _tmpSensitiveInfo;
        _tmpSensitiveInfo = _cursor.getString(_cursorIndexOfSensitiveInfo);
        _result.setSensitiveInfo(_tmpSensitiveInfo);
        final String _tmpSkinInfo;
        _tmpSkinInfo = _cursor.getString(_cursorIndexOfSkinInfo);
        _result.setSkinInfo(_tmpSkinInfo);
        final String _tmpRoleTypeId;
        _tmpRoleTypeId = _cursor.getString(_cursorIndexOfRoleTypeId);
        _result.setRoleTypeId(_tmpRoleTypeId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
      } else {
        // No matching row gives null, which callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup matches getAll: the cursor is closed and the query returned to the pool on both
      // the found and the not-found path.
      _cursor.close();
      _statement.release();
    }
  }
}
