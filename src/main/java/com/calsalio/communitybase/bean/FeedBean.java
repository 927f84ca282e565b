/*
 * Describes one community feed post and fills three roles: a Room entity for table tb_feed keyed
 * by feedId, a Serializable object, and a Parcelable that can be passed between Android
 * components. Nested author and tag data go into the database through type converters, while the
 * parcel path writes only the twenty flat fields and leaves the nested ones out. Getters and
 * setters do no checking, and toString lists every field for logging.
 */
package com.calsalio.communitybase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.calsalio.communitybase.database.TagListConverter;
import com.calsalio.communitybase.database.UserBeanConverter;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "tb_feed")
public class FeedBean implements Serializable,Parcelable {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "feedId")
    private String feedId;
    /**
     * Room cannot store a UserBean in a single column by itself. UserBeanConverter turns it into a
     * storable value on each write and back on each read.
     */
    @TypeConverters(UserBeanConverter.class)
    private UserBean userInfo;
    private String feedTitle;
    private String feedDesc;
    private String imgUrl;
    /**
     * A plain string kept apart from tagList. Setting one never updates the other.
     */
    private String tagIds;
    private String feedContent;
    private String contentUrl;
    private String channelId;
    private String pid;
    private int likeNum;
    private int collectNum;
    private int readNum;
    private String categoryId;
    /**
     * The status fields are bare ints with no named values in this class, so any int is stored and
     * parcelled as given.
     */
    private int delStatus;
    private int collectStatus;
    private int likeStatus;
    private String createTime;
    private String updateTime;
    /**
     * Stored through TagListConverter in the same way as userInfo. Like userInfo, it is left out
     * of the parcel.
     */
    @TypeConverters(TagListConverter.class)
    private List<TagBean> tagList;
    /**
     * Held as a String, while the like, collect and read counts are ints. It keeps whatever text
     * it was given, and callers must parse it to get a count.
     */
    private String commentNum;
    private String publishTime;



    public String getCategoryId() {
        return categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public String getFeedContent() {
        return feedContent;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    @NonNull
    public String getFeedId() {
        return feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public String getPid() {
        return pid;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getTagIds() {
        return tagIds;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setFeedContent(String feedContent) {
        this.feedContent = feedContent;
    }

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedId(@NonNull String feedId) {
        this.feedId = feedId;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Builds a one-line dump of all fields in declaration order. String fields are wrapped in
     * single quotes, userInfo and tagList appear through their own toString, and unset references
     * print as null.
     */
    @Override
    public String toString() {
        return "FeedBean{"
            + "feedId='"
            + feedId
            + '\''
            + ", userInfo="
            + userInfo
            + ", feedTitle='"
            + feedTitle
            + '\''
            + ", feedDesc='"
            + feedDesc
            + '\''
            + ", imgUrl='"
            + imgUrl
            + '\''
            + ", tagIds='"
            + tagIds
            + '\''
            + ", feedContent='"
            + feedContent
            + '\''
            + ", contentUrl='"
            + contentUrl
            + '\''
            + ", channelId='"
            + channelId
            + '\''
            + ", pid='"
            + pid
            + '\''
            + ", likeNum="
            + likeNum
            + ", collectNum="
            + collectNum
            + ", readNum="
            + readNum
            + ", categoryId='"
            + categoryId
            + '\''
            + ", delStatus="
            + delStatus
            + ", collectStatus="
            + collectStatus
            + ", likeStatus="
            + likeStatus
            + ", createTime='"
            + createTime
            + '\''
            + ", updateTime='"
            + updateTime
            + '\''
            + ", tagList="
            + tagList
            + ", commentNum='"
            + commentNum
            + '\''
            + ", publishTime='"
            + publishTime
            + '\''
            + '}';
    }

    /**
     * Returns 0, which tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty values in a fixed order: nine strings, three ints, one string, three ints,
     * then four strings. The Parcel constructor must read them in exactly this order and with
     * matching types. For example, the tenth value is likeNum, written with writeInt, so the tenth
     * read must be readInt. userInfo and tagList are not written, so a copy rebuilt from a parcel
     * has both set to null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.feedId);
        dest.writeString(this.feedTitle);
        dest.writeString(this.feedDesc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.tagIds);
        dest.writeString(this.feedContent);
        dest.writeString(this.contentUrl);
        dest.writeString(this.channelId);
        dest.writeString(this.pid);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.collectNum);
        dest.writeInt(this.readNum);
        dest.writeString(this.categoryId);
        dest.writeInt(this.delStatus);
        dest.writeInt(this.collectStatus);
        dest.writeInt(this.likeStatus);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.commentNum);
        dest.writeString(this.publishTime);
    }

    /**
     * This empty constructor leaves every field at its default, including a null feedId. setFeedId
     * must therefore be called before the object can go into tb_feed.
     */
    public FeedBean() {
    }

    /**
     * Mirrors writeToParcel step for step. Adding or moving a field means changing both methods at
     * the same position; otherwise every later value is read into the wrong field.
     */
    protected FeedBean(Parcel in) {
        this.feedId = in.readString();
        this.feedTitle = in.readString();
        this.feedDesc = in.readString();
        this.imgUrl = in.readString();
        this.tagIds = in.readString();
        this.feedContent = in.readString();
        this.contentUrl = in.readString();
        this.channelId = in.readString();
        this.pid = in.readString();
        this.likeNum = in.readInt();
        this.collectNum = in.readInt();
        this.readNum = in.readInt();
        this.categoryId = in.readString();
        this.delStatus = in.readInt();
        this.collectStatus = in.readInt();
        this.likeStatus = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.commentNum = in.readString();
        this.publishTime = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild FeedBean instances from a parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<FeedBean> CREATOR = new Creator<FeedBean>() {
        @Override
        public FeedBean createFromParcel(Parcel source) {
            return new FeedBean(source);
        }

        @Override
        public FeedBean[] newArray(int size) {
            return new FeedBean[size];
        }
    };
}
