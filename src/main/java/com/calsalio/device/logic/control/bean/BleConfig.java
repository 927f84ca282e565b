/*
 * Holds the settings for one Bluetooth device connection, filled field by field through setters:
 * its address, type codes, data version, device record, retry and timing limits, callbacks, data
 * converter and device object. checkValidity reports whether the two required values, the address
 * and the device record, have been set. clone gives a shallow copy that shares every referenced
 * object with the source.
 */
package com.calsalio.device.logic.control.bean;

import androidx.annotation.NonNull;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.log.Logc;

public class BleConfig implements Cloneable {
  public boolean checkValidity() {
    return null != mac && null != deviceBean;
  }

  @NonNull
  private String mac;
  private short deviceType;
  private byte deviceSubType;
  private int dataVersion = 0;
  private DeviceBean deviceBean;
  /**
   * maxReconnect, connectTimeOut and operationTime are 0 until set, and only the timeout setter
   * filters its input.
   */
  private int maxReconnect = 0;
  private int connectTimeOut = 0;
  private int operationTime = 0;
  private IConnectCallback connectCallback;
  private IConnectStatusCallback connectStatusCallback;
  private IDataConverter dataConverter;
  private BaseBluetoothDevice baseBluetoothDevice;

  public BaseBluetoothDevice getBaseBluetoothDevice() {
    return baseBluetoothDevice;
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

  public @NonNull String getMac() {
    return mac;
  }

  public int getMaxReconnect() {
    return maxReconnect;
  }

  public int getOperationTime() {
    return operationTime;
  }

  public void setBaseBluetoothDevice(BaseBluetoothDevice baseBluetoothDevice) {
    this.baseBluetoothDevice = baseBluetoothDevice;
  }

  public void setConnectCallback(IConnectCallback connectCallback) {
    this.connectCallback = connectCallback;
  }

  public void setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
    this.connectStatusCallback = connectStatusCallback;
  }

  public void setConnectTimeOut(int connectTimeOut) {
    // Zero or negative values are ignored and the prior value is kept. For example,
    // setConnectTimeOut(5000) followed by setConnectTimeOut(-1) leaves 5000, and with no valid
    // call the timeout stays 0.
    if (connectTimeOut > 0) {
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

  public void setMaxReconnect(int maxReconnect) {
    this.maxReconnect = maxReconnect;
  }

  public void setOperationTime(int operationTime) {
    this.operationTime = operationTime;
  }


  @Override
  public BleConfig clone() {
    BleConfig bleConfig = null;
    try {
      // Object.clone copies field values one to one, so the copy shares the same callbacks,
      // converter, device bean and device object. Changing the state of those objects affects both
      // configs.
      bleConfig = (BleConfig) super.clone();
    } catch (CloneNotSupportedException e) {
      // When this branch runs, bleConfig is still null and the method returns null.
      Logc.d("BleConfig  clone fail");
      e.printStackTrace();
    }
    return bleConfig;
  }
}
