package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * 按账号查到的被分享用户
 */
public class DeviceShareUserBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    /**
     * 1 已分享给该用户，2 未分享
     */
    private int share;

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

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }
}
