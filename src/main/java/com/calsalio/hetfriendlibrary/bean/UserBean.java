package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A user found by account, shown before adding them as a friend; sex "1" male, "2" female.
 */
public class UserBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    private String sex;
    private String city;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
