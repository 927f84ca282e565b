/*
 * Implements FeedDao for the tb_feed table on top of a RoomDatabase and maps each FeedBean to 22
 * columns. Writes go through three statement adapters that the constructor builds once, and each
 * write runs in its own transaction. Reads take a pooled RoomSQLiteQuery, walk a Cursor and
 * rebuild the beans one column at a time. The userInfo and tagList fields pass through
 * UserBeanConverter and TagListConverter as JSON text, both when written and when read. If a field
 * is added or renamed, the INSERT and UPDATE strings, the bind indices and both read paths must
 * all change together.
 */
package com.calsalio.communitybase.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.TagBean;
import com.calsalio.communitybase.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The three adapter fields have raw types, so calling insert and handle with a FeedBean causes
 * unchecked warnings, which this annotation silences.
 */
@SuppressWarnings("unchecked")
public class FeedDao_Impl implements FeedDao {
  /**
   * One converter instance of each kind is reused for every bind and every row read. The converter
   * classes hold no fields, so no state carries over from one row to the next.
   */
  private final UserBeanConverter __userBeanConverter = new UserBeanConverter();

  private final TagListConverter __tagListConverter = new TagListConverter();

  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement that every insert call reuses. The update and deletion adapters
   * below do the same for their own statements.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFeedBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeedBean;

  public FeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedBean = new EntityInsertionAdapter<FeedBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict in tb_feed stops this statement and throws. The
        // exception reaches insert(), where the transaction is then rolled back.
        return "INSERT OR ABORT INTO `tb_feed`(`feedId`,`userInfo`,`feedTitle`,`feedDesc`,`imgUrl`,`tagIds`,`feedContent`,`contentUrl`,`channelId`,`pid`,`likeNum`,`collectNum`,`readNum`,`categoryId`,`delStatus`,`collectStatus`,`likeStatus`,`createTime`,`updateTime`,`tagList`,`commentNum`,`publishTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBean value) {
        if (value.getFeedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeedId());
        }
        // userInfo is stored as JSON text produced by UserBeanConverter. A null UserBean
        // serializes to null and is stored as a NULL column.
        final String _tmp = __userBeanConverter.serialize(value.getUserInfo());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getFeedTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeedTitle());
        }
        if (value.getFeedDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFeedDesc());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImgUrl());
        }
        if (value.getTagIds() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagIds());
        }
        if (value.getFeedContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFeedContent());
        }
        if (value.getContentUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentUrl());
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChannelId());
        }
        if (value.getPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPid());
        }
        // The three counters are bound as numbers with bindLong and have no null branch, unlike
        // the string columns around them.
        stmt.bindLong(11, value.getLikeNum());
        stmt.bindLong(12, value.getCollectNum());
        stmt.bindLong(13, value.getReadNum());
        if (value.getCategoryId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategoryId());
        }
        // delStatus, collectStatus and likeStatus are bound as numbers with no null branch, the
        // same way as the counters above.
        stmt.bindLong(15, value.getDelStatus());
        stmt.bindLong(16, value.getCollectStatus());
        stmt.bindLong(17, value.getLikeStatus());
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateTime());
        }
        // tagList is written as a JSON array by TagListConverter. A null list is stored as NULL
        // and reads back as null, while an empty list is stored as [] and reads back as an empty
        // list.
        final String _tmp_1 = __tagListConverter.serialize(value.getTagList());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        // commentNum is a string column, unlike likeNum and the other counters, so it goes through
        // the same null check as the other text fields.
        if (value.getCommentNum() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommentNum());
        }
        if (value.getPublishTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPublishTime());
        }
      }
    };
    // Deletes by feedId alone, so no other field of the bean affects which rows go. A bean with a
    // null feedId binds NULL, and because NULL = NULL is not true in SQL, nothing is deleted.
    this.__deletionAdapterOfFeedBean = new EntityDeletionOrUpdateAdapter<FeedBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_feed` WHERE `feedId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBean value) {
        if (value.getFeedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeedId());
        }
      }
    };
    this.__updateAdapterOfFeedBean = new EntityDeletionOrUpdateAdapter<FeedBean>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all 22 columns, feedId included, in the rows whose feedId equals the 23rd
        // placeholder. If no row matches, zero rows change and no error is raised.
        return "UPDATE OR ABORT `tb_feed` SET `feedId` = ?,`userInfo` = ?,`feedTitle` = ?,`feedDesc` = ?,`imgUrl` = ?,`tagIds` = ?,`feedContent` = ?,`contentUrl` = ?,`channelId` = ?,`pid` = ?,`likeNum` = ?,`collectNum` = ?,`readNum` = ?,`categoryId` = ?,`delStatus` = ?,`collectStatus` = ?,`likeStatus` = ?,`createTime` = ?,`updateTime` = ?,`tagList` = ?,`commentNum` = ?,`publishTime` = ? WHERE `feedId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBean value) {
        if (value.getFeedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFeedId());
        }
        final String _tmp = __userBeanConverter.serialize(value.getUserInfo());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getFeedTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeedTitle());
        }
        if (value.getFeedDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFeedDesc());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImgUrl());
        }
        if (value.getTagIds() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagIds());
        }
        if (value.getFeedContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFeedContent());
        }
        if (value.getContentUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentUrl());
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChannelId());
        }
        if (value.getPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPid());
        }
        stmt.bindLong(11, value.getLikeNum());
        stmt.bindLong(12, value.getCollectNum());
        stmt.bindLong(13, value.getReadNum());
        if (value.getCategoryId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategoryId());
        }
        stmt.bindLong(15, value.getDelStatus());
        stmt.bindLong(16, value.getCollectStatus());
        stmt.bindLong(17, value.getLikeStatus());
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUpdateTime());
        }
        final String _tmp_1 = __tagListConverter.serialize(value.getTagList());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        if (value.getCommentNum() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCommentNum());
        }
        if (value.getPublishTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPublishTime());
        }
        // The new feedId in SET and the key in WHERE come from the same bean. Changing feedId on a
        // bean therefore makes update target a different row; it never renames the old row.
        if (value.getFeedId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFeedId());
        }
      }
    };
  }

  @Override
  public void insert(FeedBean feed) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back. endTransaction has to run on every path so the transaction does
    // not stay open on this thread.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedBean.insert(feed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FeedBean feed) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE bound to this bean and discards the affected-row count. Deleting a
      // feed that is not stored therefore completes without an error.
      __deletionAdapterOfFeedBean.handle(feed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FeedBean feed) {
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as insert, so a failing update leaves the table
      // unchanged. An update that matches no row succeeds and changes nothing.
      __updateAdapterOfFeedBean.handle(feed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FeedBean> getAll() {
    // The query has no ORDER BY, so the order of the list is whatever order SQLite returns the
    // rows in.
    final String _sql = "SELECT * FROM tb_feed";
    // Takes a query object with zero arguments from Room's shared pool. The finally block must
    // release it so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. If a column is missing,
      // getColumnIndexOrThrow throws instead of letting a field be read from the wrong position.
      final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feedId");
      final int _cursorIndexOfUserInfo = _cursor.getColumnIndexOrThrow("userInfo");
      final int _cursorIndexOfFeedTitle = _cursor.getColumnIndexOrThrow("feedTitle");
      final int _cursorIndexOfFeedDesc = _cursor.getColumnIndexOrThrow("feedDesc");
      final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
      final int _cursorIndexOfTagIds = _cursor.getColumnIndexOrThrow("tagIds");
      final int _cursorIndexOfFeedContent = _cursor.getColumnIndexOrThrow("feedContent");
      final int _cursorIndexOfContentUrl = _cursor.getColumnIndexOrThrow("contentUrl");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("likeNum");
      final int _cursorIndexOfCollectNum = _cursor.getColumnIndexOrThrow("collectNum");
      final int _cursorIndexOfReadNum = _cursor.getColumnIndexOrThrow("readNum");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfDelStatus = _cursor.getColumnIndexOrThrow("delStatus");
      final int _cursorIndexOfCollectStatus = _cursor.getColumnIndexOrThrow("collectStatus");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfTagList = _cursor.getColumnIndexOrThrow("tagList");
      final int _cursorIndexOfCommentNum = _cursor.getColumnIndexOrThrow("commentNum");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
      // The list is sized from the row count, so an empty table gives an empty list rather than
      // null.
      final List<FeedBean> _result = new ArrayList<FeedBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedBean _item;
        _item = new FeedBean();
        final String _tmpFeedId;
        _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
        _item.setFeedId(_tmpFeedId);
        final UserBean _tmpUserInfo;
        final String _tmp;
        // A NULL userInfo column reads as a null string, and the converter turns it into a null
        // UserBean. Malformed JSON makes Gson throw, which ends the whole read, but the cursor is
        // still closed in finally.
        _tmp = _cursor.getString(_cursorIndexOfUserInfo);
        _tmpUserInfo = __userBeanConverter.deserialize(_tmp);
        _item.setUserInfo(_tmpUserInfo);
        final String _tmpFeedTitle;
        _tmpFeedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
        _item.setFeedTitle(_tmpFeedTitle);
        final String _tmpFeedDesc;
        _tmpFeedDesc = _cursor.getString(_cursorIndexOfFeedDesc);
        _item.setFeedDesc(_tmpFeedDesc);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpTagIds;
        _tmpTagIds = _cursor.getString(_cursorIndexOfTagIds);
        _item.setTagIds(_tmpTagIds);
        final String _tmpFeedContent;
        _tmpFeedContent = _cursor.getString(_cursorIndexOfFeedContent);
        _item.setFeedContent(_tmpFeedContent);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        _item.setContentUrl(_tmpContentUrl);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _item.setChannelId(_tmpChannelId);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final int _tmpLikeNum;
        // The counters and the three status fields are read with getInt, which matches how the
        // bind side writes them as numbers.
        _tmpLikeNum = _cursor.getInt(_cursorIndexOfLikeNum);
        _item.setLikeNum(_tmpLikeNum);
        final int _tmpCollectNum;
        _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
        _item.setCollectNum(_tmpCollectNum);
        final int _tmpReadNum;
        _tmpReadNum = _cursor.getInt(_cursorIndexOfReadNum);
        _item.setReadNum(_tmpReadNum);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final int _tmpDelStatus;
        _tmpDelStatus = _cursor.getInt(_cursorIndexOfDelStatus);
        _item.setDelStatus(_tmpDelStatus);
        final int _tmpCollectStatus;
        _tmpCollectStatus = _cursor.getInt(_cursorIndexOfCollectStatus);
        _item.setCollectStatus(_tmpCollectStatus);
        final int _tmpLikeStatus;
        _tmpLikeStatus = _cursor.getInt(_cursorIndexOfLikeStatus);
        _item.setLikeStatus(_tmpLikeStatus);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final List<TagBean> _tmpTagList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTagList);
        // tagList goes back through TagListConverter. A NULL column gives a null list, and a
        // stored [] gives an empty one.
        _tmpTagList = __tagListConverter.deserialize(_tmp_1);
        _item.setTagList(_tmpTagList);
        final String _tmpCommentNum;
        // commentNum is read with getString, matching the bindString used when the row was
        // written.
        _tmpCommentNum = _cursor.getString(_cursorIndexOfCommentNum);
        _item.setCommentNum(_tmpCommentNum);
        final String _tmpPublishTime;
        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
        _item.setPublishTime(_tmpPublishTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to the pool. Both steps also
      // run when an exception was thrown inside the try block.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FeedBean getById(String feedId) {
    // Looks up a single feed by feedId and builds it with the same column mapping as getAll.
    final String _sql = "SELECT * FROM tb_feed WHERE feedId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null feedId binds NULL. Because feedId = NULL is never true in SQL, the query finds no row
    // and the method returns null.
    if (feedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feedId);
    }
    // The cursor is opened after the argument is bound, because the query text and its single
    // argument are read together when the query runs.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feedId");
      final int _cursorIndexOfUserInfo = _cursor.getColumnIndexOrThrow("userInfo");
      final int _cursorIndexOfFeedTitle = _cursor.getColumnIndexOrThrow("feedTitle");
      final int _cursorIndexOfFeedDesc = _cursor.getColumnIndexOrThrow("feedDesc");
      final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("imgUrl");
      final int _cursorIndexOfTagIds = _cursor.getColumnIndexOrThrow("tagIds");
      final int _cursorIndexOfFeedContent = _cursor.getColumnIndexOrThrow("feedContent");
      final int _cursorIndexOfContentUrl = _cursor.getColumnIndexOrThrow("contentUrl");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfLikeNum = _cursor.getColumnIndexOrThrow("likeNum");
      final int _cursorIndexOfCollectNum = _cursor.getColumnIndexOrThrow("collectNum");
      final int _cursorIndexOfReadNum = _cursor.getColumnIndexOrThrow("readNum");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfDelStatus = _cursor.getColumnIndexOrThrow("delStatus");
      final int _cursorIndexOfCollectStatus = _cursor.getColumnIndexOrThrow("collectStatus");
      final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfTagList = _cursor.getColumnIndexOrThrow("tagList");
      final int _cursorIndexOfCommentNum = _cursor.getColumnIndexOrThrow("commentNum");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
      final FeedBean _result;
      // Only the first row is mapped, and any further rows with the same feedId are ignored. If no
      // row exists, the method returns null and does not throw.
      if (_cursor.moveToFirst()) {
        _result = new FeedBean();
        final String _tmpFeedId;
        _tmpFeedId = _cursor.getString(_cursorIndexOfFeedId);
        _result.setFeedId(_tmpFeedId);
        final UserBean _tmpUserInfo;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUserInfo);
        // Same JSON conversion as in getAll, so an invalid stored userInfo makes this lookup
        // throw.
        _tmpUserInfo = __userBeanConverter.deserialize(_tmp);
        _result.setUserInfo(_tmpUserInfo);
        final String _tmpFeedTitle;
        _tmpFeedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
        _result.setFeedTitle(_tmpFeedTitle);
        final String _tmpFeedDesc;
        _tmpFeedDesc = _cursor.getString(_cursorIndexOfFeedDesc);
        _result.setFeedDesc(_tmpFeedDesc);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _result.setImgUrl(_tmpImgUrl);
        final String _tmpTagIds;
        _tmpTagIds = _cursor.getString(_cursorIndexOfTagIds);
        _result.setTagIds(_tmpTagIds);
        final String _tmpFeedContent;
        _tmpFeedContent = _cursor.getString(_cursorIndexOfFeedContent);
        _result.setFeedContent(_tmpFeedContent);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        _result.setContentUrl(_tmpContentUrl);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _result.setChannelId(_tmpChannelId);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _result.setPid(_tmpPid);
        final int _tmpLikeNum;
        _tmpLikeNum = _cursor.getInt(_cursorIndexOfLikeNum);
        _result.setLikeNum(_tmpLikeNum);
        final int _tmpCollectNum;
        _tmpCollectNum = _cursor.getInt(_cursorIndexOfCollectNum);
        _result.setCollectNum(_tmpCollectNum);
        final int _tmpReadNum;
        _tmpReadNum = _cursor.getInt(_cursorIndexOfReadNum);
        _result.setReadNum(_tmpReadNum);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final int _tmpDelStatus;
        _tmpDelStatus = _cursor.getInt(_cursorIndexOfDelStatus);
        _result.setDelStatus(_tmpDelStatus);
        final int _tmpCollectStatus;
        _tmpCollectStatus = _cursor.getInt(_cursorIndexOfCollectStatus);
        _result.setCollectStatus(_tmpCollectStatus);
        final int _tmpLikeStatus;
        _tmpLikeStatus = _cursor.getInt(_cursorIndexOfLikeStatus);
        _result.setLikeStatus(_tmpLikeStatus);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final List<TagBean> _tmpTagList;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTagList);
        // A NULL tagList column gives a null list here, the same as in getAll.
        _tmpTagList = __tagListConverter.deserialize(_tmp_1);
        _result.setTagList(_tmpTagList);
        final String _tmpCommentNum;
        _tmpCommentNum = _cursor.getString(_cursorIndexOfCommentNum);
        _result.setCommentNum(_tmpCommentNum);
        final String _tmpPublishTime;
        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
        _result.setPublishTime(_tmpPublishTime);
      } else {
        // A missing feed is reported as null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query whether or not the mapping threw.
      _cursor.close();
      _statement.release();
    }
  }
}
