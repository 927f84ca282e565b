/*
 * Declares the Room database over five entity tables at schema version 1, with schema export
 * turned off. Each abstract accessor returns the DAO for one table, and Room supplies the
 * implementation.
 */
package com.calsalio.communitybase.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.calsalio.communitybase.bean.CategoryBean;
import com.calsalio.communitybase.bean.ChannelBean;
import com.calsalio.communitybase.bean.CollectBean;
import com.calsalio.communitybase.bean.FeedBean;
import com.calsalio.communitybase.bean.UserBean;

@Database(entities = {UserBean.class, FeedBean.class, ChannelBean.class, CollectBean.class, CategoryBean.class}, version = 1, exportSchema = false)
public abstract class BaseCommunityDatabase extends RoomDatabase {
    public abstract UserDao userDao();

    public abstract FeedDao feedDao();

    public abstract ChannelDao channelDao();

    public abstract CollectDao collectDao();

    public abstract CategoryDao categoryDao();
}
