/*
 * Blocking one-shot connector: connect() scans for the address, builds the device through
 * ZalriViaDeviceFactory and connects it, holding the calling thread until a scan or connection
 * callback clears scanning. The outcome is read afterward from isConnected, getErrorCode and
 * getErrorMessage. After a success the caller's listener is attached to the device for later
 * events, and disconnect detaches both listeners.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

/**
 * 蓝牙设备单次连接，connect()方法同步进行扫描和连接，连接结果通过
 * isConnected()方法返回，如果不是上次连接的设备请调disconnect()方法清除当前设备
 */
public class ZalriViaConnector {
    private static final String TAG = "ZalriViaConnector";
    private BaseZalriViaDevice device;
    private int errorCode;
    /**
     * volatile because callbacks write these from other threads while scanAndWait polls scanning
     * and then reads connected.
     */
    private volatile boolean connected;
    private volatile boolean scanning;
    private Context context;
    private ZalriViaConnectAdapter listener;
    private String errorMessage;
    private String address;

    public ZalriViaConnector(Context context, String address, ZalriViaConnectAdapter listener) {
        this.errorMessage = "";
        this.errorCode = 0;
        this.scanning = false;
        this.context = context;
        this.address = address;
        this.listener = listener;
    }

    /**
     * The internal listener under TAG records results and ends the wait. The caller's listener
     * sees onConnecting here and onConnectSuc on success, but connection failures reach the caller
     * only through getErrorCode and getErrorMessage.
     */
    private void connectDevice() {
        if (device != null) {
            if (listener != null)
                listener.onConnecting();
            device.addConnectListener(TAG, new ZalriViaConnectAdapter() {
                @Override
                public void onConnectFail(int errorCode, String message) {
                    ZalriViaConnector.this.errorCode = errorCode;
                    ZalriViaConnector.this.errorMessage = message;
                    ZalriViaConnector.this.connected = false;
                    ZalriViaConnector.this.scanning = false; //兼容：退出等待，表示【连接】失败
                }

                @Override
                public void onConnectSuc() {
                    ZalriViaConnector.this.connected = true;
                    ZalriViaConnector.this.scanning = false;
                    if (listener != null) listener.onConnectSuc();
                    // Registered only after success, so later events such as disconnects and power
                    // changes go straight to the caller's listener.
                    device.addConnectListener("ZalriViaConnector_User", listener);
                }

                @Override
                public void onDisConnect() {
                    ZalriViaConnector.this.errorCode = 0;
                    ZalriViaConnector.this.errorMessage = "";
                    ZalriViaConnector.this.connected = false;
                    ZalriViaConnector.this.scanning = false;
                }

            });
            device.connect(context);
        }
    }

    /**
     * The last error is cleared first so a success does not keep a stale code, and scanning is set
     * before startScan so that a fast callback clearing it is not overwritten.
     */
    private boolean scanAndWait() {
        final ZalriViaScanner scanner = new ZalriViaScanner();
        this.errorCode = 0;
        this.errorMessage = "";
        this.scanning = true;
        scanner.startScan(context, address, 20000, new ZalriViaScanner.ICSleepScanListener() {

            @Override
            public void onFound(BleDeviceModel deviceModel) {
                scanner.stopScan();
                device = ZalriViaDeviceFactory.createDevice(deviceModel);
                if (device != null) {
                    connectDevice();
                } else {
                    // An unsupported device ends the wait with connected false and error code 0,
                    // unlike a scan failure (-1) or a timeout (-2).
                    ZalriViaConnector.this.scanning = false; //不支持的设备，退出等待
                }
            }

            @Override
            public void onFail(int errorCode, String reason) {
                scanner.stopScan();
                ZalriViaConnector.this.errorCode = -1;
                ZalriViaConnector.this.errorMessage = "扫描失败：" + reason;
                ZalriViaConnector.this.scanning = false; //兼容：退出等待，表示【连接】失败
            }

            @Override
            public void onTimeOut() {
                scanner.stopScan();
                ZalriViaConnector.this.errorCode = -2;
                ZalriViaConnector.this.errorMessage = "扫描不到该设备";
                ZalriViaConnector.this.scanning = false; //兼容：退出等待，表示【连接】失败
            }
        });
        // Polls every 10 ms; an interrupt is printed and the loop keeps waiting.
        while (scanning) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isConnected() {
        return connected;
    }

    public BaseZalriViaDevice getDevice() {
        return device;
    }

    /**
     * Does nothing when no device was ever found, so the flags are left as they are in that case.
     */
    public void disconnect() {
        if (device != null) {
            device.removeConnectListener(TAG);
            device.removeConnectListener("ZalriViaConnector_User");
            device.disconnect();
            scanning = false;
            connected = false;
        }
    }

    /**
     * Returns at once when already connected; otherwise it scans again, even if a device from an
     * earlier call is still held.
     */
    public boolean connect() {
        if (connected) return true;
        return scanAndWait();
    }
}
