/*
 * Bundles one device with its connect-result callback, status callback, reconnect limit and
 * connect timeout. monitor validates it with checkValid, reads these values when connecting, and
 * BluetoothDeviceManager keeps instances in connectionMap keyed by MAC.
 */
package com.calsalio.bluetoothoperate.manager.model;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;

public class BluetoothDeviceState {

    private BaseBluetoothDevice baseBluetoothDevice; //用来读写数据
    private IConnectCallback connectCallback; //设备连接结果的监听
    private IConnectStatusCallback connectStatusCallback; //设备连接状态信息监听
    /**
     * Starts as DISCONNECT; disConnectAll reads and sets it.
     */
    private State state = State.DISCONNECT; //连接状态
    /**
     * Passed to the device's setMaxReconnectTimes by monitor; the default 0 is passed as is.
     */
    private int maxReconnectTimes = 0; //最多重连的次数
    /**
     * 0 means unset; monitor then applies 20 * 1000.
     */
    private int connectTimeOut = 0; //连接的超时时间


    /**
     * The callbacks start null, so setConnectCallback must be called before monitor or checkValid
     * throws.
     */
    public BluetoothDeviceState(BaseBluetoothDevice device) {
        baseBluetoothDevice = device;
    }

    /**
     * 检测是否设置了蓝牙设备和回调
     */
    public void checkValid() {
        // Only the device and the connect callback are required; the status callback may stay
        // null.
        if (baseBluetoothDevice == null || connectCallback == null) {
            throw new NullPointerException("base bluetooth device or callback can`t be null");
        }
    }

    public BaseBluetoothDevice getBaseBluetoothDevice() {
        return baseBluetoothDevice;
    }

    /**
     * The device and callback setters return this for chaining, while the int setters and setState
     * return void.
     */
    public BluetoothDeviceState setBaseBluetoothDevice(BaseBluetoothDevice baseBluetoothDevice) {
        this.baseBluetoothDevice = baseBluetoothDevice;
        return this;
    }

    public IConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public BluetoothDeviceState setConnectCallback(IConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public BluetoothDeviceState setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
        return this;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    public void setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }
}
