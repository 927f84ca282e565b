package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A friend in the friend list, with how many devices are shared with them.
 */
public class FriendBean implements Serializable {

    private String friendId;
    private String friendName;
    private String avatar;
    private String authDeviceCount;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthDeviceCount() {
        return authDeviceCount;
    }

    public void setAuthDeviceCount(String authDeviceCount) {
        this.authDeviceCount = authDeviceCount;
    }
}
