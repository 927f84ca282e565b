/*
 * Defines the Room table tb_category, one row per category. categoryId is the non-null primary
 * key, and every other field maps to a column named after the field. A category points at its
 * parent through the parentId string, but no foreign key or check ties that value to an existing
 * row. The getters and setters give Room access to the private fields, and toString prints every
 * field.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tb_category")
public class CategoryBean implements Serializable{

    /**
     * Room needs a non-null value here before the row is inserted; two beans with the same id map
     * to the same row.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "categoryId")
    private String categoryId;

    private String categoryName;
    private String parentId;
    private int categoryLevel;
    private String createTime;
    private String updateTime;
    /**
     * Kept as a plain int column; this class attaches no meaning to its values and does not filter
     * rows by it.
     */
    private int isDel;
    private int feedNum;

    @NonNull
    public String getCategoryId() {
        return categoryId;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCategoryId(@NonNull String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "CategoryBean{" +
                "categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", parentId='" + parentId + '\'' +
                ", categoryLevel=" + categoryLevel +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", isDel=" + isDel +
                ", feedNum=" + feedNum +
                '}';
    }
}
