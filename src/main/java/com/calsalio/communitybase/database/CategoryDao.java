/*
 * Room data access for tb_category: single-row insert, update and delete, all rows, and one row by
 * categoryId, which is null when absent.
 */
package com.calsalio.communitybase.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.calsalio.communitybase.bean.CategoryBean;

import java.util.List;

@Dao
public interface CategoryDao {
    /**
     * The default conflict strategy aborts, so inserting an existing categoryId throws.
     */
    @Insert
    void insert(CategoryBean categoryBean);

    @Update
    void update(CategoryBean categoryBean);

    @Delete
    void delete(CategoryBean categoryBean);

    @Query("SELECT * FROM tb_category")
    List<CategoryBean> getAll();

    @Query("SELECT * FROM tb_category WHERE categoryId = :categoryId")
    CategoryBean getById(String categoryId);
}
