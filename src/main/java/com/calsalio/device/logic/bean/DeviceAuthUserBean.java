package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * 设备已授权（共享）的用户
 */
public class DeviceAuthUserBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    /**
     * 授权时间
     */
    private String authTime;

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

    public String getAuthTime() {
        return authTime;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    @Override
    public String toString() {
        return "DeviceAuthUserBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", authTime='" + authTime + '\'' +
                '}';
    }
}
