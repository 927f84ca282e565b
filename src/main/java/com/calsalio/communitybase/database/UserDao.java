/*
 * Declares the tb_user data access methods: insert, lookup by userId, full-table query, update and
 * delete of UserBean rows.
 */
package com.calsalio.communitybase.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calsalio.communitybase.bean.UserBean;

import java.util.List;

@Dao
public interface UserDao {
    @Insert
    void insert(UserBean item);
    
    @Query("SELECT * FROM tb_user WHERE userId = :userId")
    UserBean getById(String userId);
    
    @Query("SELECT * FROM tb_user")
    List<UserBean> getAll();
    
    @Update
    void update(UserBean item);
    
    @Delete
    void delete(UserBean item);
}
