/*
 * Mutable holder for the settings of one BLE control session. The device bean, MAC address,
 * manager handle, callbacks and data converter are set through plain setters, and the timing and
 * reconnect numbers stay 0 until set. checkValidity is the only check the class offers before use,
 * and clone gives a per-session copy.
 */
package com.meltezo.common.ble.control.bean;

import androidx.annotation.NonNull;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.log.Logc;

/**
 * 非三防蓝牙控制 配置信息bean
 */

public class BleNsdConfig implements Cloneable {


    /**
     * 1、数据提取器（必须配置）
     */
    private IDataConverter dataConverter;

    /**
     * 2、设备版本（按需设置）
     */
    private int dataVersion = 0;

    /**
     * 3.最大重连次数（按需设置）
     */
    private int maxReconnect = 0;

    /**
     * 4.连接超时时间（按需设置）
     */
    private int connectTimeOut = 0;

    /**
     * 5.操作时间（按需设置）
     */
    private int operationTime = 0;

    /**
     * 6.设备bean(必须置)
     */
    private DeviceBean deviceBean;

    /**
     * 7.连接蓝牙回调（必须置）
     */
    private IConnectStatusCallback connectStatusCallback;

    /**
     * 8.蓝牙连接回调（必须置）
     */
    private IConnectCallback connectCallback;

    /**
     * 9.操作蓝牙句柄（必须置）
     */
    private BaseBleNsdManager bleManager;

    /**
     * 10.设备类型
     */
    private short deviceType;

    /**
     * 11.设备子类型
     */
    private byte deviceSubType;

    /**
     * 12.设备mac地址（必须置）
     */
    @NonNull
    private String mac;


    /**
     * 参数是否合法
     */
    public boolean checkValidity(){
        // Only the MAC and device bean are checked, so this returns true even when the converter,
        // callbacks or manager marked as required above are still null.
        if(mac == null || null == deviceBean) return false;
        return true;
    }

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }

    public IConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public IDataConverter getDataConverter() {
        return dataConverter;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public short getDeviceType() {
        return deviceType;
    }

    @NonNull
    public String getMac() {
        return mac;
    }

    public int getMaxReconnect() {
        return maxReconnect;
    }

    public int getOperationTime() {
        return operationTime;
    }


    public void setBleManager(BaseBleNsdManager bleManager) {
        this.bleManager = bleManager;
    }

    public void setConnectCallback(IConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        // Zero or negative values are ignored, so the field keeps its previous value (0 if never
        // set); e.g. setConnectTimeOut(3000) followed by setConnectTimeOut(-5) leaves 3000.
        if(connectTimeOut > 0) {
            this.connectTimeOut = connectTimeOut;
        }
    }

    public void setDataConverter(IDataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setMac(@NonNull String mac) {
        this.mac = mac;
    }

    /**
     * Unlike setConnectTimeOut, this setter and the data version and operation time setters accept
     * any value, including zero and negatives.
     */
    public void setMaxReconnect(int maxReconnect) {
        this.maxReconnect = maxReconnect;
    }

    public void setOperationTime(int operationTime) {
        this.operationTime = operationTime;
    }

    /**
     * A shallow copy: the manager, callbacks, converter and device bean stay shared with the original.
     */
    @Override
    public BleNsdConfig clone() {
        BleNsdConfig config = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; the catch
            // only satisfies the checked exception, and taking it would return null.
            config = (BleNsdConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            Logc.d("BleConfig  clone fail");
            e.printStackTrace();
        }
        return config;
    }
}
