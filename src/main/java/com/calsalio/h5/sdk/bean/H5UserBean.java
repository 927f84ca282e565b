package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 当前登录用户（/user/get），H5 插件按 userId 分目录存放
 */
public class H5UserBean implements Serializable {

    private String userId = "0";
    private String userName;
    private String avatar;
    private String phone;
    private String email;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
