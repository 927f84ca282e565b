/*
 * Concrete Room database that lazily builds one DAO per table and opens SQLite through a
 * RoomOpenHelper, whose delegate creates, drops and validates the five tables. It also registers
 * those tables for change tracking and empties them in clearAllTables. The DAO getters share a
 * double-checked lock on this with volatile fields, so each DAO is built once even when several
 * threads request it first. Table creation writes a master row that the open helper reads on later
 * opens to tell whether the stored schema matches. validateMigration compares each live table with
 * the expected layout and throws on any difference.
 */
package com.calsalio.communitybase.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BaseCommunityDatabase_Impl extends BaseCommunityDatabase {
  /**
   * Cached DAOs start null and are filled on first use; volatile makes an instance assigned inside
   * the lock visible to threads on the unlocked fast path.
   */
  private volatile UserDao _userDao;

  private volatile FeedDao _feedDao;

  private volatile ChannelDao _channelDao;

  private volatile CollectDao _collectDao;

  private volatile CategoryDao _categoryDao;

  /**
   * Once the DAO exists, the unlocked read returns it at once. The second null check inside
   * synchronized(this) stops two threads that both saw null from each creating a UserDao_Impl.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same once-only creation as userDao under the same lock on this, so first-time creation of
   * different DAOs is serialized; later calls take no lock.
   */
  @Override
  public FeedDao feedDao() {
    if (_feedDao != null) {
      return _feedDao;
    } else {
      synchronized(this) {
        if(_feedDao == null) {
          _feedDao = new FeedDao_Impl(this);
        }
        return _feedDao;
      }
    }
  }

  /**
   * Lazily creates the channel DAO with the same double-checked pattern; every caller of this
   * database shares the instance.
   */
  @Override
  public ChannelDao channelDao() {
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDao_Impl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public CollectDao collectDao() {
    if (_collectDao != null) {
      return _collectDao;
    } else {
      synchronized(this) {
        if(_collectDao == null) {
          _collectDao = new CollectDao_Impl(this);
        }
        return _collectDao;
      }
    }
  }

  /**
   * Same pattern for the category DAO. Returning inside the synchronized block ensures the value
   * returned is the one just checked or set.
   */
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  /**
   * Refuses the main thread through assertNotMainThread, then deletes every row of the five tables
   * inside one transaction, so an exception midway leaves all of them as they were.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE empties rows but keeps the table definitions, and room_master_table is not touched,
      // so the stored schema hash stays valid after clearing.
      _db.execSQL("DELETE FROM `tb_user`");
      _db.execSQL("DELETE FROM `tb_feed`");
      _db.execSQL("DELETE FROM `tb_channel`");
      _db.execSQL("DELETE FROM `tb_collect`");
      _db.execSQL("DELETE FROM `tb_category`");
      // Marked successful only after all five deletes; if one throws, endTransaction in finally
      // rolls back the deletes made before it.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the transaction committed. A full WAL checkpoint copies logged pages
      // into the main database file, and the cursor is closed at once because only the side effect
      // is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when this is called from inside another transaction; otherwise it
      // rebuilds the file to give back freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Names every table whose writes should notify observers; a table left out here would change
    // without observers being told.
    return new androidx.room.InvalidationTracker(this, "tb_user","tb_feed","tb_channel","tb_collect","tb_category");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version, and RoomOpenHelper compares it with the
    // stored version to choose between create, open and migrate. The two strings after the
    // delegate are the identity and legacy hashes it checks against room_master_table on open.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns here must match the true flags in validateMigration's expected
        // TableInfo column for column, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user` (`userId` TEXT NOT NULL, `userName` TEXT, `sex` INTEGER NOT NULL, `birthday` TEXT, `weight` INTEGER NOT NULL, `height` INTEGER NOT NULL, `city` TEXT, `avatar` TEXT, `address` TEXT, `status` INTEGER NOT NULL, `collectNum` INTEGER NOT NULL, `likeNum` INTEGER NOT NULL, `subjectNum` INTEGER NOT NULL, `createtime` TEXT, `updatetime` TEXT, `ageGroup` TEXT, `sensitiveInfo` TEXT, `skinInfo` TEXT, `roleTypeId` TEXT, `source` TEXT, PRIMARY KEY(`userId`))");
        // commentNum is nullable TEXT, while likeNum, collectNum and readNum are INTEGER NOT NULL;
        // validateMigration expects the same difference.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_feed` (`feedId` TEXT NOT NULL, `userInfo` TEXT, `feedTitle` TEXT, `feedDesc` TEXT, `imgUrl` TEXT, `tagIds` TEXT, `feedContent` TEXT, `contentUrl` TEXT, `channelId` TEXT, `pid` TEXT, `likeNum` INTEGER NOT NULL, `collectNum` INTEGER NOT NULL, `readNum` INTEGER NOT NULL, `categoryId` TEXT, `delStatus` INTEGER NOT NULL, `collectStatus` INTEGER NOT NULL, `likeStatus` INTEGER NOT NULL, `createTime` TEXT, `updateTime` TEXT, `tagList` TEXT, `commentNum` TEXT, `publishTime` TEXT, PRIMARY KEY(`feedId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_channel` (`channelId` TEXT NOT NULL, `channelName` TEXT, `createtime` TEXT, `updatetime` TEXT, PRIMARY KEY(`channelId`))");
        // feed is plain TEXT with no foreign key to tb_feed, so deleting a feed row leaves its
        // collect rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_collect` (`collectId` TEXT NOT NULL, `feed` TEXT, `collectTime` TEXT, `createTime` TEXT, `updateTime` TEXT, `collectStatus` INTEGER NOT NULL, PRIMARY KEY(`collectId`))");
        // parentId has no foreign key or index, so a row may name a parent that is not in the
        // table, and a lookup by parent scans every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_category` (`categoryId` TEXT NOT NULL, `categoryName` TEXT, `parentId` TEXT, `categoryLevel` INTEGER NOT NULL, `createTime` TEXT, `updateTime` TEXT, `isDel` INTEGER NOT NULL, `feedNum` INTEGER NOT NULL, PRIMARY KEY(`categoryId`))");
        // The master table keeps one row under a fixed id holding the schema hash; if creation
        // runs again, INSERT OR REPLACE overwrites that row instead of adding a second.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8cbce16200d5035fc5b49bd70f4901c8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the five entity tables only; room_master_table stays, and the next createAllTables
        // overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `tb_user`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_feed`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_channel`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_collect`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_category`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Calls the registered database callbacks in registration order; a null list means none
        // were registered, and nothing runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and invalidation tracking initialized before the callbacks run, so a
        // write made in a callback's onOpen is already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks the tables in the order tb_user, tb_feed, tb_channel, tb_collect, tb_category and
      // stops at the first mismatch, so the exception names only that table, with its expected and
      // found layouts.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 20 equals the tb_user column count. Each Column gives the name, declared type,
        // NOT NULL flag and primary-key position: 1 for userId and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsTbUser = new HashMap<String, TableInfo.Column>(20);
        _columnsTbUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsTbUser.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsTbUser.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsTbUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsTbUser.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsTbUser.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsTbUser.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsTbUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsTbUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsTbUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbUser.put("collectNum", new TableInfo.Column("collectNum", "INTEGER", true, 0));
        _columnsTbUser.put("likeNum", new TableInfo.Column("likeNum", "INTEGER", true, 0));
        _columnsTbUser.put("subjectNum", new TableInfo.Column("subjectNum", "INTEGER", true, 0));
        _columnsTbUser.put("createtime", new TableInfo.Column("createtime", "TEXT", false, 0));
        _columnsTbUser.put("updatetime", new TableInfo.Column("updatetime", "TEXT", false, 0));
        _columnsTbUser.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0));
        _columnsTbUser.put("sensitiveInfo", new TableInfo.Column("sensitiveInfo", "TEXT", false, 0));
        _columnsTbUser.put("skinInfo", new TableInfo.Column("skinInfo", "TEXT", false, 0));
        _columnsTbUser.put("roleTypeId", new TableInfo.Column("roleTypeId", "TEXT", false, 0));
        _columnsTbUser.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        // tb_user is expected to have no foreign keys and no indices, so both sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUser = new TableInfo("tb_user", _columnsTbUser, _foreignKeysTbUser, _indicesTbUser);
        final TableInfo _existingTbUser = TableInfo.read(_db, "tb_user");
        // A difference in any column name, type, nullability or key position throws, so the
        // database is never used with a layout the DAOs do not expect.
        if (! _infoTbUser.equals(_existingTbUser)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user(com.calsalio.communitybase.bean.UserBean).\n"
                  + " Expected:\n" + _infoTbUser + "\n"
                  + " Found:\n" + _existingTbUser);
        }
        // 22 columns, as in createAllTables; this map and the CREATE TABLE for tb_feed must change
        // together, or validation fails after a migration.
        final HashMap<String, TableInfo.Column> _columnsTbFeed = new HashMap<String, TableInfo.Column>(22);
        _columnsTbFeed.put("feedId", new TableInfo.Column("feedId", "TEXT", true, 1));
        _columnsTbFeed.put("userInfo", new TableInfo.Column("userInfo", "TEXT", false, 0));
        _columnsTbFeed.put("feedTitle", new TableInfo.Column("feedTitle", "TEXT", false, 0));
        _columnsTbFeed.put("feedDesc", new TableInfo.Column("feedDesc", "TEXT", false, 0));
        _columnsTbFeed.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0));
        _columnsTbFeed.put("tagIds", new TableInfo.Column("tagIds", "TEXT", false, 0));
        _columnsTbFeed.put("feedContent", new TableInfo.Column("feedContent", "TEXT", false, 0));
        _columnsTbFeed.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", false, 0));
        _columnsTbFeed.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0));
        _columnsTbFeed.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsTbFeed.put("likeNum", new TableInfo.Column("likeNum", "INTEGER", true, 0));
        _columnsTbFeed.put("collectNum", new TableInfo.Column("collectNum", "INTEGER", true, 0));
        _columnsTbFeed.put("readNum", new TableInfo.Column("readNum", "INTEGER", true, 0));
        _columnsTbFeed.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsTbFeed.put("delStatus", new TableInfo.Column("delStatus", "INTEGER", true, 0));
        _columnsTbFeed.put("collectStatus", new TableInfo.Column("collectStatus", "INTEGER", true, 0));
        _columnsTbFeed.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", true, 0));
        _columnsTbFeed.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsTbFeed.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
        _columnsTbFeed.put("tagList", new TableInfo.Column("tagList", "TEXT", false, 0));
        _columnsTbFeed.put("commentNum", new TableInfo.Column("commentNum", "TEXT", false, 0));
        _columnsTbFeed.put("publishTime", new TableInfo.Column("publishTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFeed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFeed = new TableInfo("tb_feed", _columnsTbFeed, _foreignKeysTbFeed, _indicesTbFeed);
        final TableInfo _existingTbFeed = TableInfo.read(_db, "tb_feed");
        if (! _infoTbFeed.equals(_existingTbFeed)) {
          throw new IllegalStateException("Migration didn't properly handle tb_feed(com.calsalio.communitybase.bean.FeedBean).\n"
                  + " Expected:\n" + _infoTbFeed + "\n"
                  + " Found:\n" + _existingTbFeed);
        }
        final HashMap<String, TableInfo.Column> _columnsTbChannel = new HashMap<String, TableInfo.Column>(4);
        _columnsTbChannel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1));
        _columnsTbChannel.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
        _columnsTbChannel.put("createtime", new TableInfo.Column("createtime", "TEXT", false, 0));
        _columnsTbChannel.put("updatetime", new TableInfo.Column("updatetime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbChannel = new TableInfo("tb_channel", _columnsTbChannel, _foreignKeysTbChannel, _indicesTbChannel);
        final TableInfo _existingTbChannel = TableInfo.read(_db, "tb_channel");
        if (! _infoTbChannel.equals(_existingTbChannel)) {
          throw new IllegalStateException("Migration didn't properly handle tb_channel(com.calsalio.communitybase.bean.ChannelBean).\n"
                  + " Expected:\n" + _infoTbChannel + "\n"
                  + " Found:\n" + _existingTbChannel);
        }
        // Six columns for tb_collect; apart from the key, collectStatus is the only non-null
        // column.
        final HashMap<String, TableInfo.Column> _columnsTbCollect = new HashMap<String, TableInfo.Column>(6);
        _columnsTbCollect.put("collectId", new TableInfo.Column("collectId", "TEXT", true, 1));
        _columnsTbCollect.put("feed", new TableInfo.Column("feed", "TEXT", false, 0));
        _columnsTbCollect.put("collectTime", new TableInfo.Column("collectTime", "TEXT", false, 0));
        _columnsTbCollect.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsTbCollect.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
        _columnsTbCollect.put("collectStatus", new TableInfo.Column("collectStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCollect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCollect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCollect = new TableInfo("tb_collect", _columnsTbCollect, _foreignKeysTbCollect, _indicesTbCollect);
        final TableInfo _existingTbCollect = TableInfo.read(_db, "tb_collect");
        if (! _infoTbCollect.equals(_existingTbCollect)) {
          throw new IllegalStateException("Migration didn't properly handle tb_collect(com.calsalio.communitybase.bean.CollectBean).\n"
                  + " Expected:\n" + _infoTbCollect + "\n"
                  + " Found:\n" + _existingTbCollect);
        }
        // Eight columns for tb_category: categoryLevel, isDel and feedNum are non-null INTEGER,
        // and the rest besides the key are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsTbCategory = new HashMap<String, TableInfo.Column>(8);
        _columnsTbCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1));
        _columnsTbCategory.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsTbCategory.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0));
        _columnsTbCategory.put("categoryLevel", new TableInfo.Column("categoryLevel", "INTEGER", true, 0));
        _columnsTbCategory.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsTbCategory.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
        _columnsTbCategory.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0));
        _columnsTbCategory.put("feedNum", new TableInfo.Column("feedNum", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCategory = new TableInfo("tb_category", _columnsTbCategory, _foreignKeysTbCategory, _indicesTbCategory);
        final TableInfo _existingTbCategory = TableInfo.read(_db, "tb_category");
        if (! _infoTbCategory.equals(_existingTbCategory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_category(com.calsalio.communitybase.bean.CategoryBean).\n"
                  + " Expected:\n" + _infoTbCategory + "\n"
                  + " Found:\n" + _existingTbCategory);
        }
      }
    }, "8cbce16200d5035fc5b49bd70f4901c8", "df0e238f4d9060af8633ec411e9cffe9");
    // Wraps the caller's context and file name with the RoomOpenHelper as callback, then lets the
    // configured factory build the helper, so the delegate above runs when that helper opens the
    // file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
