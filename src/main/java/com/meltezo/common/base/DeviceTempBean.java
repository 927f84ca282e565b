package com.meltezo.common.base;

import java.io.Serializable;

/**
 * 用户输入或扫码得到的设备标识：MAC、IMEI、SN、二维码内容，及绑定用的标识
 */
public class DeviceTempBean implements Serializable {

    public String mac;
    public String imei;
    public String sn;
    public String qrCode;
    /**
     * 绑定时作为设备标识
     */
    public String identifier;
    /**
     * 是否保存标识与设备的映射
     */
    public boolean ifSaveIdentifier;
}
