package com.calsalio.bind.bean;

import java.io.Serializable;

/**
 * 当前用户信息
 */
public class UserInfoBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;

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
}
