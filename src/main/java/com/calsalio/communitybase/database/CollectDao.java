/*
 * Declares the tb_collect data access methods: insert, full-table and by-collectId queries, update
 * and delete, with getById returning one CollectBean per id.
 */
package com.calsalio.communitybase.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calsalio.communitybase.bean.CollectBean;

import java.util.List;

@Dao
public interface CollectDao {
    @Insert
    void insert(CollectBean item);
    
    @Query("SELECT * FROM tb_collect")
    List<CollectBean> getAll();
    
    @Query("SELECT * FROM tb_collect WHERE collectId = :collectId")
    CollectBean getById(String collectId);
    
    @Update
    void update(CollectBean item);
    
    @Delete
    void delete(CollectBean item);
}
