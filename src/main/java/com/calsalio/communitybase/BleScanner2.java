/*
 * Runs legacy BLE scans through BluetoothAdapter and forwards each reported device to a Handler as
 * a BleDeviceModel. Every start overload records a handler and message code in fields and then
 * registers this same object as the scan callback. onLeScan reads those fields, so a start call
 * must come before results arrive, and stopScan unregisters this instance. Overloads that take no
 * handler create one: on the calling thread's looper for the plain variants, and on the main
 * looper for the UUID-filtered ones.
 */
package com.calsalio.communitybase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

import java.util.UUID;

/**
 * @desc Ble扫描设备组件
 */
public class BleScanner2 implements BluetoothAdapter.LeScanCallback {
    private static final String TAG = "BleScanner";
    /**
     * Shared by all start overloads and read on every scan result; the most recent start call
     * decides where results go.
     */
    private Handler handler;
    private int messageWhat;

    /**
     * 功能：开启扫描蓝牙设备
     *
     * @param context
     */
    public boolean startScan(Context context) {
        // Uses message code 0 by default.
        return startScan(context, 0);
    }

    /**
     * 功能：停止扫描蓝牙设备
     */
    public void stopScan(Context context) {
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // stopLeScan only stops the scan registered with this exact callback instance.
        mBluetoothAdapter.stopLeScan(this);

        Log.e(TAG, "stopScan.");
    }

    /**
     * 功能：设备扫描处理
     *
     * @param device     扫描到的设备
     * @param rssi       信号强度
     * @param scanRecord 广播数据
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String deviceMsg = "";
        // A null device is dropped, so no message reaches the handler.
        if (device == null) {
            return;
        }
        deviceMsg += "Bluetooth-dev[" + device.getName() + ";" + device.getAddress() + ";" + rssi + "]";
        Log.e(TAG, "find " + deviceMsg);

        //构建蓝牙设备实体，并发送给Handler
        BleDeviceModel model = new BleDeviceModel(device, rssi, scanRecord);
        // The message carries the stored code as its what field and the model as obj, and is
        // handled on the handler's looper.
        Message msg = this.handler.obtainMessage(this.messageWhat);
        msg.obj = model;
        this.handler.sendMessage(msg);
    }


    public boolean startScan(Context context, int messageWhat) {
        // new Handler() binds to the calling thread's looper, so this overload needs a thread that
        // has a Looper.
        return startScan(context, new Handler(),messageWhat);
    }

    /**
     * 开始扫描
     *
     * @param context 上下文
     * @return 是否成功启动扫描
     */
    public boolean startScan(Context context, @NonNull Handler handler, int messageWhat) {
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
        this.messageWhat = messageWhat;
        //开启扫描, 用BluetoothAdapter.LeScanCallback()作为结果返回
        boolean b = mBluetoothAdapter.startLeScan(this);
        Log.e(TAG, "startLeScan : " + b);

        // false means the adapter refused to start the scan, and no results will arrive.
        return b;
    }

    /**
     * 功能：开启扫描蓝牙设备
     *
     * @param context
     */
    public void startScan(Context context, UUID[] mServiceUUIDs) {
        startScan(context, mServiceUUIDs, 0);
    }


    public void startScan(Context context, UUID[] mServiceUUIDs, int messageWhat) {
        startScan(context, mServiceUUIDs, new Handler(context.getMainLooper()), messageWhat);
    }

    /**
     * 开始扫描
     *
     * @param context      上下文
     * @param mServiceUUIDs uuid
     */
    public void startScan(Context context, UUID[] mServiceUUIDs, @NonNull Handler handler, int messageWhat) {
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
        this.messageWhat = messageWhat;
        // Only devices advertising the given services are reported. The start result is logged but
        // not returned, unlike the non-filtered overload.
        boolean bool = mBluetoothAdapter.startLeScan(mServiceUUIDs,this);
        Log.e(TAG, "startLeScan : " + bool);
    }

}
