/*
 * Room data access for tb_channel: single-row insert, update and delete, all rows, and one row by
 * channelId, which is null when absent.
 */
package com.calsalio.communitybase.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calsalio.communitybase.bean.ChannelBean;

import java.util.List;

@Dao
public interface ChannelDao {
    /**
     * Inserting a channelId that already exists aborts with a constraint error.
     */
    @Insert
    void insert(ChannelBean channelBean);

    @Update
    void update(ChannelBean channelBean);

    @Delete
    void delete(ChannelBean channelBean);

    @Query("SELECT * FROM tb_channel")
    List<ChannelBean> getAll();

    @Query("SELECT * FROM tb_channel WHERE channelId = :channelId")
    ChannelBean getById(String channelId);
}
