package com.calsalio.communitybase.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calsalio.communitybase.bean.FeedBean;

import java.util.List;

/**
 * 动态DAO接口
 */
@Dao
public interface FeedDao {
    
    /**
     * 插入动态
     */
    @Insert
    void insert(FeedBean feed);
    
    /**
     * 根据动态ID查询
     */
    @Query("SELECT * FROM tb_feed WHERE feedId = :feedId")
    FeedBean getById(String feedId);
    
    /**
     * 查询所有动态
     */
    @Query("SELECT * FROM tb_feed")
    List<FeedBean> getAll();
    
    /**
     * 更新动态
     */
    @Update
    void update(FeedBean feed);
    
    /**
     * 删除动态
     */
    @Delete
    void delete(FeedBean feed);
}
