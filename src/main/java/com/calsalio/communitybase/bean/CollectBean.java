/*
 * Defines the Room table tb_collect, one row per collect record, keyed by the non-null collectId.
 * The related feed is held inside the same row. FeedBeanConverter, named on the field, converts
 * the FeedBean to and from the stored column value. The time strings and the int collectStatus are
 * kept as given, with no checks.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.calsalio.communitybase.database.FeedBeanConverter;

import java.io.Serializable;

@Entity(tableName = "tb_collect")
public class CollectBean implements Serializable {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "collectId")
    private String collectId;
    /**
     * The object is Serializable and this field is not transient, so Java serialization of a
     * CollectBean with a non-null feed works only if FeedBean is Serializable as well.
     */
    @TypeConverters(FeedBeanConverter.class)
    private FeedBean feed;
    private String collectTime;
    private String createTime;
    private String updateTime;
    private int collectStatus;

    @NonNull
    public String getCollectId() {
        return collectId;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public FeedBean getFeed() {
        return feed;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCollectId(@NonNull String collectId) {
        this.collectId = collectId;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFeed(FeedBean feed) {
        this.feed = feed;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Embeds the feed's own toString, so the output grows with the size of the feed's contents.
     */
    @Override
    public String toString() {
        return "CollectBean{" +
                "collectId='" + collectId + '\'' +
                ", feed=" + feed +
                ", collectTime='" + collectTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", collectStatus=" + collectStatus +
                '}';
    }


}
