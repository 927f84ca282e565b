/*
 * Room entity for the tb_user table, holding one user's profile, counters and role and keyed by a
 * non-null userId string. It is Serializable so it can be written as a Java-serialized object.
 * Fields are plain values with paired getters and setters and no validation. toString prints every
 * field, and equals is not overridden, so two instances for the same user compare unequal.
 * PGC_ROLE_TYPE is static, so Room does not map it to a column.
 */
package com.calsalio.communitybase.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "tb_user")
public class UserBean implements Serializable {


    /**
     * Compare this with roleTypeId using equals because both are Strings; with the constant as the
     * receiver, a null roleTypeId gives false instead of throwing.
     */
    public static final String PGC_ROLE_TYPE = "1001"; //PGC类型

    /**
     * userId is the primary key and a NOT NULL column named userId, so it must be set through
     * setUserId before the row is written.
     */
    @NonNull
    @ColumnInfo(name = "userId")
    @PrimaryKey
    private String userId;
    private String userName;
    /**
     * sex, status, weight and height are stored as ints with no range check, and any that are
     * unset read as 0.
     */
    private int sex;
    private String birthday;
    private int weight;
    private int height;
    private String city;
    private String avatar;
    private String address;
    private int status;
    /**
     * The three counters hold whatever was last set; nothing here increments them or keeps them in
     * step with other data.
     */
    private int collectNum;
    private int likeNum;
    private int subjectNum;
    /**
     * createtime and updatetime are Strings whose format is not checked here, and Room uses these
     * lower-case field names as the column names.
     */
    private String createtime;
    private String updatetime;
    private String ageGroup;
    /**
     * sensitiveInfo and skinInfo are single Strings, and callers must handle any structure inside
     * them.
     */
    private String sensitiveInfo;
    private String skinInfo;
    private String roleTypeId;
    private String source;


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

    public String getCreatetime() {
        return createtime;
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

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getSubjectNum() {
        return subjectNum;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    @NonNull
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

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectNum(int subjectNum) {
        this.subjectNum = subjectNum;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Prints every field, including sensitiveInfo and skinInfo, so anything that logs this string
     * also logs those values.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", city='" + city + '\'' +
                ", avatar='" + avatar + '\'' +
                ", address='" + address + '\'' +
                ", status=" + status +
                ", collectNum=" + collectNum +
                ", likeNum=" + likeNum +
                ", subjectNum=" + subjectNum +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", ageGroup='" + ageGroup + '\'' +
                ", sensitiveInfo='" + sensitiveInfo + '\'' +
                ", skinInfo='" + skinInfo + '\'' +
                ", roleTypeId='" + roleTypeId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
