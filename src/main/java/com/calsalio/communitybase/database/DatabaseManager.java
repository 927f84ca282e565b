/*
 * Keeps one shared Room database, stored in an encrypted WCDB file, and hands out its DAOs.
 * Callers get the shared object through getInstance and must call open with a context and a user
 * id before any getter returns a working DAO. Each getter asks whichever database open built last
 * for its DAO, so calling open again with another user id sends later DAO calls to that user's
 * file.
 */
package com.calsalio.communitybase.database;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;

public class DatabaseManager {
    private static DatabaseManager instance;
    private BaseCommunityDatabase database;
    /**
     * Added to the user id to form the database file name, so user id 42 gives the file
     * 42_cbeauty_community.
     */
    private static final String DB_SUFFIX = "_cbeauty_community";
    // Dao对象
    private FeedDao feedDao;
    private UserDao userDao;
    private CategoryDao categoryDao;
    private ChannelDao channelDao;
    private CollectDao collectDao;

    // 私有构造函数，确保单例模式
    private DatabaseManager() {
        // 构造函数中不需要任何操作
    }

    // 获取单例实例
    public static DatabaseManager getInstance() {
        // The outer null test skips locking once the instance exists. The inner test runs under
        // the class lock and stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    // 打开数据库，数据库名和加密密钥都由用户ID生成
    public void open(Context context, String userId) {
        // A null or empty id falls back to the shared name common, which gives the file
        // common_cbeauty_community and the passphrase bytes of common.
        if (TextUtils.isEmpty(userId)) {
            userId = "common";
        }
        String encryptionKey = userId;
        // 创建WCDB的OpenHelper工厂
        WCDBOpenHelperFactory factory = new WCDBOpenHelperFactory()
                .passphrase(encryptionKey.getBytes())
                .writeAheadLoggingEnabled(true)
                .asyncCheckpointEnabled(true);

        // 构建数据库实例
        database = Room.databaseBuilder(
                context,
                BaseCommunityDatabase.class,
                userId + DB_SUFFIX
        ).openHelperFactory(factory).build();
    }

    // 获取Channel数据访问对象
    public ChannelDao getChannelDao() {
        // If open has not run, database is null and the cached field, still null, is returned.
        // After open, every call fetches the DAO again from the current database.
        if(database != null) {
            channelDao = database.channelDao();
        }
        return channelDao;
    }

    // 获取Collect数据访问对象
    public CollectDao getCollectDao() {
        if(database != null) {
            collectDao = database.collectDao();
        }
        return collectDao;
    }

    public BaseCommunityDatabase getDatabase() {
        return database;
    }

    // 获取Feed数据访问对象
    public FeedDao getFeedDao() {
        if(database != null) {
            feedDao = database.feedDao();
        }
        return feedDao;
    }

    // 获取User数据访问对象
    public UserDao getUserDao() {
        if(database != null) {
            userDao = database.userDao();
        }
        return userDao;
    }

    public CategoryDao getCategoryDao() {
        if(database != null) {
            categoryDao = database.categoryDao();
        }
        return categoryDao;
    }
}
