/*
 * Defines the Room table tb_channel, keyed by the non-null channelId string, with a name and two
 * time strings as the other columns. Room takes column names from field names, so renaming
 * createtime or updatetime changes the schema and needs a database migration. toString prints all
 * four fields.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tb_channel")
public class ChannelBean implements Serializable{

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "channelId")
    private String channelId;

    private String channelName;
    /**
     * Times are stored as strings exactly as given; nothing here parses, validates or orders them.
     */
    private String createtime;
    private String updatetime;

    @NonNull
    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setChannelId(@NonNull String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public String toString() {
        return "ChannelBean{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }
}
