package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * A device bound to the user, as the device list of the server gives it. onlineStatus 1 is
 * online and 2 offline; share 1 is a device shared with the user, 2 one the user owns.
 */
public class DeviceBean implements Serializable {
    private String deviceId;
    private String macAddress;
    private String deviceName;
    private String deviceCode;
    private int productId;
    private String productName;
    private String productCode;
    private String productIcon;
    private int productFlag;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int moduleId;
    private int moduleType;
    private int onlineStatus;
    private String userKey;
    private int roomId;
    private String roomName;
    private int share;
    private int bindType;
    private String bindTime;
    private int deviceBrandId;
    private String qrCodeStr;
    private String positionNameStr;
    private Object extra;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(int productFlag) {
        this.productFlag = productFlag;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    /**
     * The scanned QR code text of a device that is bound by its code.
     */
    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    /**
     * Where the device is placed, as text.
     */
    public String getPositionNameStr() {
        return positionNameStr;
    }

    public void setPositionNameStr(String positionNameStr) {
        this.positionNameStr = positionNameStr;
    }

    @Override
    public String toString() {
        return "DeviceBean{deviceId='" + deviceId + "', macAddress='" + macAddress + "', deviceName='" + deviceName
                + "', productId=" + productId + ", deviceTypeId=" + deviceTypeId + ", deviceSubtypeId=" + deviceSubtypeId
                + ", moduleId=" + moduleId + ", onlineStatus=" + onlineStatus + ", share=" + share + "}";
    }
}
