/*
 * Holds one user's profile as a mutable bean: identity, body measures, location, avatar,
 * timestamps, activity counters and skin-related text. Every field has a plain getter and setter
 * with no checks, so values pass through exactly as given. Numeric fields read 0 and strings read
 * null until set. Unlike the product beans, it is not Serializable, so it cannot be written with
 * Java serialization as it stands. toString prints every field for logging.
 */
package com.calsalio.communitybase.bean;

public class UserInfoNewBean {

    private String userId;
    private String userName;
    /**
     * source, sex and status are stored as plain ints. No range or set of allowed values is
     * enforced here, so any int goes through the setters unchanged. An unset field reads as 0,
     * which a caller cannot tell apart from a 0 that was actually sent.
     */
    private int source;
    private int sex;
    /**
     * birthday, createTime and updateTime are kept as raw strings. No format is checked or parsed
     * here, so code that compares or parses them must handle null and whatever format arrives.
     */
    private String birthday;
    private int weight;
    private int height;
    private String city;
    private String avatar;
    private String address;
    private String createTime;
    private String updateTime;
    private int status;
    /**
     * subjectNum, collectNum and likeNum are plain counters with no increment helpers. To change
     * one, a caller reads it, changes it and sets it back.
     */
    private int subjectNum;
    private int collectNum;
    private int likeNum;
    private String ageGroup;
    private String skinInfo;
    private String sensitiveInfo;
    private String roleTypeId;

    public String getAddress() {
        return address;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHeight() {
        return height;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public String getSensitiveInfo() {
        return sensitiveInfo;
    }

    public int getSex() {
        return sex;
    }

    public String getSkinInfo() {
        return skinInfo;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getSubjectNum() {
        return subjectNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getWeight() {
        return weight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public void setSensitiveInfo(String sensitiveInfo) {
        this.sensitiveInfo = sensitiveInfo;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSkinInfo(String skinInfo) {
        this.skinInfo = skinInfo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectNum(int subjectNum) {
        this.subjectNum = subjectNum;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare. A null string
        // still appears inside quotes: a null userId with sex 2 prints as
        // "UserInfoNewBean{userId='null', userName=..., source=0, sex=2, ...". The output includes
        // address, birthday and sensitiveInfo, so logging it writes those values too.
        return "UserInfoNewBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", source=" + source +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", city='" + city + '\'' +
                ", avatar='" + avatar + '\'' +
                ", address='" + address + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", status=" + status +
                ", subjectNum=" + subjectNum +
                ", collectNum=" + collectNum +
                ", likeNum=" + likeNum +
                ", ageGroup='" + ageGroup + '\'' +
                ", skinInfo='" + skinInfo + '\'' +
                ", sensitiveInfo='" + sensitiveInfo + '\'' +
                ", roleTypeId='" + roleTypeId + '\'' +
                '}';
    }
}
