/*
 * Room entity for the tb_tag table, with one row per tag keyed by its string id, and Serializable
 * so a tag can be written as a Java-serialized object.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tb_tag")
public class TagBean implements Serializable {
    /**
     * tagId is the primary key and a NOT NULL column, so it must be set before the row is written.
     */
    @PrimaryKey
    @ColumnInfo(name = "tagId")

    @NonNull
    private String tagId;
    private String tagName;
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    @NonNull
    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTagId(@NonNull String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * equals is not overridden, so two TagBeans with the same tagId still compare unequal.
     */
    @Override
    public String toString() {
        return "TagBean{" +
                "tagId='" + tagId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
