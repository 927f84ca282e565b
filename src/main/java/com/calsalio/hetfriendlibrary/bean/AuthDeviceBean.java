package com.calsalio.hetfriendlibrary.bean;

import java.io.Serializable;

/**
 * A device of the user that can be (or is) shared with a friend.
 */
public class AuthDeviceBean implements Serializable {

    private String deviceId;
    private String deviceName;
    private String deviceIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }
}
