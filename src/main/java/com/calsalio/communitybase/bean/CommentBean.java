/*
 * Defines the Room table tb_comment, one row per comment, keyed by the non-null commentId string.
 * Two user objects and the nested reply list are stored through type converters named on their
 * fields, so each of them lives inside a single column value of this row. Besides the comment
 * itself, the row carries feed, product and tag fields and a set of counters and status codes.
 * These are all plain values, and no method derives one from another. toString prints every field
 * and recurses through the replies.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.calsalio.communitybase.database.CommentConverter;
import com.calsalio.communitybase.database.UserBeanConverter;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "tb_comment")
public class CommentBean implements Serializable {

    /**
     * Ids come in mixed types: commentId, feedId, parentId and replyId are strings, userId and pid
     * are ints, and productId is a long. Callers comparing ids must use the matching type.
     */
    private int appId;
    private int allergy;
    private String categoryId;
    private int collectNum;
    /**
     * collectNum and collectStatus are stored as given; changing collectStatus does not adjust
     * collectNum.
     */
    private int collectStatus;
    private String content;
    private String createTime;
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "commentId")
    private String commentId;
    /**
     * likeNum, virtualLikeNum and likeStatus are independent fields. Nothing here adds virtual
     * counts to real ones or updates likeNum when likeStatus changes.
     */
    private int likeNum;
    private int likeStatus;
    private String imgUrl;
    private long productId;
    private String productName;
    private int pid;
    /**
     * The boolean fields isHide and isRead are reached through isHide()/setHide and
     * isRead()/setRead, whose setter names drop the is prefix.
     */
    private boolean isHide;
    private boolean isRead;
    /**
     * starLevel is an unbounded int; the setter enforces no range.
     */
    private int starLevel;
    private int status;
    private int userId;
    private int delStatus;
    private String updateTime;
    /**
     * parentId and replyId are plain strings. No code here checks that they name an existing
     * comment, or that they agree with where this comment sits inside another comment's replyList.
     */
    private String parentId;
    private String replyId;
    /**
     * The user that a reply answers. Like userInfo it is stored with UserBeanConverter, so both
     * users live inside this row.
     */
    @TypeConverters(UserBeanConverter.class)
    private UserBean replayUserInfo;
    /**
     * Nested replies are themselves CommentBeans, converted as a whole by CommentConverter into
     * this row. Each reply may carry its own replyList, so depth is limited only by the data.
     * replyNum is a separate count and is not recomputed from the size of this list.
     */
    @TypeConverters(CommentConverter.class)
    private List<CommentBean> replyList;
    private int replyNum;
    private int virtualLikeNum;
    private int reportNum;
    /**
     * A String, unlike the int likeStatus; the two are set separately, and this class does not
     * convert between them.
     */
    private String commentLikeStatus;
    /**
     * The author's data, converted with UserBeanConverter into a single column. It is independent
     * of the int userId field, which is not refreshed from it.
     */
    @TypeConverters(UserBeanConverter.class)
    private UserBean userInfo;
    private int commentType;
    private String contentUrl;
    private String imageSrc;
    private String feedDesc;
    private String feedId;
    private String feedTitle;
    /**
     * A numeric time, while createTime and updateTime are strings; nothing here converts between
     * the two forms.
     */
    private long publishTime;
    private String source;
    /**
     * tagIds and tagList are both kept; setting one leaves the other unchanged.
     */
    private String tagIds;
    private int virtualCount;
    private int virtualReaderNum;
    private List<TagBean> tagList;
    /**
     * Like every boolean field here, manualReview is false for a new bean until a setter or Room
     * fills it.
     */
    private boolean manualReview;
    private int readNum;

    public int getAllergy() {
        return allergy;
    }

    public int getAppId() {
        return appId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    @NonNull
    public String getCommentId() {
        return commentId;
    }

    public String getCommentLikeStatus() {
        return commentLikeStatus;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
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

    public String getFeedDesc() {
        return feedDesc;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getImageSrc() {
        return imageSrc;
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

    public String getParentId() {
        return parentId;
    }

    public int getPid() {
        return pid;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public UserBean getReplayUserInfo() {
        return replayUserInfo;
    }

    public String getReplyId() {
        return replyId;
    }

    /**
     * Returns the stored list itself, so edits to it change this comment; the result is null when
     * no list was set.
     */
    public List<CommentBean> getReplyList() {
        return replyList;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getReportNum() {
        return reportNum;
    }

    public String getSource() {
        return source;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getStatus() {
        return status;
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

    public int getUserId() {
        return userId;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public int getVirtualCount() {
        return virtualCount;
    }

    public int getVirtualLikeNum() {
        return virtualLikeNum;
    }

    public int getVirtualReaderNum() {
        return virtualReaderNum;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isManualReview() {
        return manualReview;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAllergy(int allergy) {
        this.allergy = allergy;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setCommentId(@NonNull String commentId) {
        this.commentId = commentId;
    }

    public void setCommentLikeStatus(String commentLikeStatus) {
        this.commentLikeStatus = commentLikeStatus;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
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

    public void setManualReview(boolean manualReview) {
        this.manualReview = manualReview;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Assigns isRead; only this setter and the field's initial false decide what isRead() returns.
     */
    public void setRead(boolean aRead) {
        isRead = aRead;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setReplayUserInfo(UserBean replayUserInfo) {
        this.replayUserInfo = replayUserInfo;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    /**
     * Keeps the caller's list by reference. replyNum is not changed here, so set it separately
     * when the list changes size.
     */
    public void setReplyList(List<CommentBean> replyList) {
        this.replyList = replyList;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setReportNum(int reportNum) {
        this.reportNum = reportNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setVirtualCount(int virtualCount) {
        this.virtualCount = virtualCount;
    }

    public void setVirtualLikeNum(int virtualLikeNum) {
        this.virtualLikeNum = virtualLikeNum;
    }

    public void setVirtualReaderNum(int virtualReaderNum) {
        this.virtualReaderNum = virtualReaderNum;
    }

    /**
     * Prints every field. replyList entries print through this same method, so a deep reply tree
     * gives long output, and a comment placed in its own reply chain would recurse until the stack
     * overflows.
     */
    @Override
    public String toString() {
        return "CommentBean{" +
                "commentId='" + commentId + '\'' +
                ", feedId='" + feedId + '\'' +
                ", userInfo=" + userInfo +
                ", parentId='" + parentId + '\'' +
                ", replyId='" + replyId + '\'' +
                ", replayUserInfo=" + replayUserInfo +
                ", content='" + content + '\'' +
                ", likeNum=" + likeNum +
                ", reportNum=" + reportNum +
                ", status=" + status +
                ", delStatus=" + delStatus +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", commentLikeStatus='" + commentLikeStatus + '\'' +
                ", replyNum=" + replyNum +
                ", replyList=" + replyList +
                ", starLevel=" + starLevel +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", imageSrc='" + imageSrc + '\'' +
                ", userId=" + userId +
                ", appId=" + appId +
                ", isHide=" + isHide +
                ", isRead=" + isRead +
                ", manualReview=" + manualReview +
                ", commentType=" + commentType +
                ", allergy=" + allergy +
                ", categoryId='" + categoryId + '\'' +
                ", collectNum=" + collectNum +
                ", collectStatus=" + collectStatus +
                ", contentUrl='" + contentUrl + '\'' +
                ", feedDesc='" + feedDesc + '\'' +
                ", feedTitle='" + feedTitle + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", likeStatus=" + likeStatus +
                ", pid=" + pid +
                ", publishTime=" + publishTime +
                ", readNum=" + readNum +
                ", source='" + source + '\'' +
                ", tagIds='" + tagIds + '\'' +
                ", virtualCount=" + virtualCount +
                ", virtualLikeNum=" + virtualLikeNum +
                ", virtualReaderNum=" + virtualReaderNum +
                ", tagList=" + tagList +
                '}';
    }
}
