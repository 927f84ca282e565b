/*
 * Plain holder for one entry in a user's activity feed. It puts feed fields (id, title,
 * description, image and content URLs), comment fields, author fields and product fields in one
 * flat object. dynamicType is a bare int, and nothing here checks which groups of fields are
 * filled for a given type. The class has no toString, equals or annotations.
 */
package com.calsalio.communitybase.bean;

public class UserDynamicFeedBean {

    /**
     * allergy and starLevel are ints with no range check, and they read as 0 when unset.
     */
    private int allergy; //过敏
    private String capacity;
    private String commentContent;
    private String commentId;
    /**
     * dynamicTime is a long, and this class fixes no unit for it.
     */
    private long dynamicTime;
    private int dynamicType;
    private String feedContentUrl;
    private String feedDesc;
    private String feedId;
    private String feedImgUrl;
    private String feedTitle;
    private String imageSrc;
    /**
     * roleTypeId is a String, like UserBean.roleTypeId and its PGC_ROLE_TYPE constant, so compare
     * it with equals.
     */
    private String roleTypeId;
    private int starLevel;
    private String userIcon;
    private String userId;
    private String userName;
    /**
     * Deleted and hidden are separate flags, both false by default, so an entry can carry either
     * flag, both or neither.
     */
    private boolean feedIsDel; //是否后台删除feed
    /**
     * The field is named isHide, so its accessors are isHide and setHide, and a mapper that
     * derives property names from accessors sees the property as hide, not isHide.
     */
    private boolean isHide;//是否已隐藏
    /**
     * productId is a long and defaults to 0 when no product is set.
     */
    private long productId;
    private String productName;
    /**
     * price is a String, so arithmetic or numeric sorting needs parsing first, and a null or
     * non-numeric value passes through unchanged.
     */
    private String price;

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * Writes the isHide field; the parameter is named hide to match the accessor pair.
     */
    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isFeedIsDel() {
        return feedIsDel;
    }

    public void setFeedIsDel(boolean feedIsDel) {
        this.feedIsDel = feedIsDel;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getAllergy() {
        return allergy;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentId() {
        return commentId;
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

    public String getImageSrc() {
        return imageSrc;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public int getStarLevel() {
        return starLevel;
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

    public void setAllergy(int allergy) {
        this.allergy = allergy;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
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
