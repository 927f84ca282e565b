/*
 * Holds one entry of a community message list: a comment with its id, text, parent id and like and
 * delete flags, the comment it answers, the feed it belongs to with its title, cover, link and
 * read state, and the author's name, icon, id and role. It is a plain mutable holder with one
 * getter and one setter per field and no logic between them, so nothing checks that ids, flags and
 * texts agree with each other. Every field keeps its Java default until set: null for strings,
 * false for flags and 0 for numbers.
 */
package com.calsalio.communitybase.bean;

public class CommunityMessageBean {
    private String feedContentUrl;//动态详情url
    /**
     * Stored as a raw long with no unit or range check. It stays 0 when never set, and callers
     * can't tell that apart from a real value of 0.
     */
    private long dynamicTime; //动态创建时间
    private String replyCommentContent;//父类评论内容
    private String commentContent;//评论内容
    private String feedId;
    private String feedTitle; //动态标题
    /**
     * Kept apart from commentParentId below. The two are set by separate setters, and nothing here
     * keeps them equal or related.
     */
    private String replyCommentId;//父类评论id
    private String feedImgUrl;//动态封面图片地址
    private String commentId;//评论id
    private String userName;//用户昵称
    private boolean commentIsDel;//评论是否被删除
    private boolean dynamicIsRead;//动态是否已读
    private String commentParentId; //评论父类的Id
    /**
     * Any int is accepted. The class defines no named values for it, so its meaning lives with the
     * code that sets and reads it.
     */
    private int dynamicType;//动态类型
    private String userIcon;//用户头像url
    private String feedDesc; //动态描述
    private boolean commentIsLike;//评论是否被点赞
    private String roleTypeId;//角色类型
    private String userId;//用户Id
    private boolean replyCommentIsDel;//回复评论是否被删除
    private boolean feedIsDel;//动态是否被删除

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentParentId() {
        return commentParentId;
    }

    public long getDynamicTime() {
        return dynamicTime;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public String getFeedContentUrl() {
        return feedContentUrl;
    }

    public String getFeedDesc() {
        return feedDesc;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedImgUrl() {
        return feedImgUrl;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getReplyCommentContent() {
        return replyCommentContent;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Boolean fields whose names already start with an is-word get another is prefix, giving
     * isCommentIsDel. Under JavaBeans naming the property is still commentIsDel, so renaming only
     * the field or only the method changes the property name that bean-based mappers see.
     */
    public boolean isCommentIsDel() {
        return commentIsDel;
    }

    public boolean isCommentIsLike() {
        return commentIsLike;
    }

    public boolean isDynamicIsRead() {
        return dynamicIsRead;
    }

    public boolean isFeedIsDel() {
        return feedIsDel;
    }

    public boolean isReplyCommentIsDel() {
        return replyCommentIsDel;
    }

    /**
     * Each setter stores the value as passed, with no trimming, null check or copy. A null or
     * empty string simply replaces the old value.
     */
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentIsDel(boolean commentIsDel) {
        this.commentIsDel = commentIsDel;
    }

    public void setCommentIsLike(boolean commentIsLike) {
        this.commentIsLike = commentIsLike;
    }

    public void setCommentParentId(String commentParentId) {
        this.commentParentId = commentParentId;
    }

    public void setDynamicIsRead(boolean dynamicIsRead) {
        this.dynamicIsRead = dynamicIsRead;
    }

    public void setDynamicTime(long dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setFeedContentUrl(String feedContentUrl) {
        this.feedContentUrl = feedContentUrl;
    }

    public void setFeedDesc(String feedDesc) {
        this.feedDesc = feedDesc;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedImgUrl(String feedImgUrl) {
        this.feedImgUrl = feedImgUrl;
    }

    public void setFeedIsDel(boolean feedIsDel) {
        this.feedIsDel = feedIsDel;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setReplyCommentContent(String replyCommentContent) {
        this.replyCommentContent = replyCommentContent;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public void setReplyCommentIsDel(boolean replyCommentIsDel) {
        this.replyCommentIsDel = replyCommentIsDel;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
