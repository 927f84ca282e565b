/*
 * Searches over BLE for one device address on a dedicated HandlerThread. BleScanner2 posts each
 * result to the handler as MSG_DEVICE_FOUND, and the first matching address stops the scan and
 * reports onFound. A delayed MSG_TIMEOUT ends the scan with onTimeOut, while stopScan or
 * cancelScan end it through MSG_STOP without calling the listener. Each of these endings stops the
 * scanner, clears pending timeout and result messages and quits the looper.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleUtils;
import com.calsalio.communitybase.BleScanner2;

public class ZalriViaScanner {
    private static final String TAG = "ZalriViaScanner";

    private final static int MSG_DEVICE_FOUND = 1;
    private final static int MSG_TIMEOUT = 2;
    private final static int MSG_STOP = 3;

    /**
     * Replaced by each startScan; stopScan and cancelScan use whichever handler was set last.
     */
    HandlerThread scanThread;
    Handler handler;
    BleScanner2 scanner;


    //开始扫描
    public void startScan(final Context context, final String mac, int timeout, final ICSleepScanListener listener) {

        // mac must be non-null. Without BLE support the listener gets onFail(-1, ...) and no
        // thread is created.
        if (!BleUtils.isBleSupported(context)) {
            if (listener != null)
                listener.onFail(-1, "System err: Not Support Ble.");
            return;
        }

        // Each call makes a new scanner, thread and handler, replacing those of an earlier call
        // after stopping them.
        if (scanThread != null) {
            scanner.stopScan(context);
            scanThread.quit();
        }
        scanner = new BleScanner2();
        scanThread = new HandlerThread("ZalriViaScanner");
        scanThread.start();
        // When mac has no colons, scanned addresses have their colons removed before a
        // case-insensitive compare. A colon-free mac of twelve hex digits therefore matches the
        // same digits written in pairs with colons, in either case.
        final boolean hasColon = mac.indexOf(":") != -1;

        handler = new Handler(scanThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DEVICE_FOUND:
                        BleDeviceModel device = (BleDeviceModel) msg.obj;
                        if (device == null || TextUtils.isEmpty(device.getAddress())) {
                            // A result without an address ends the scan like a timeout
                            break;
                        }
                        String addr = device.getAddress();
                        if (!hasColon) {
                            addr = addr.replace(":", "");
                        }
                        if (addr.equalsIgnoreCase(mac)) {
                            // Stops the scan and drops queued timeout and result messages before
                            // reporting, so a later timeout or a second match is not handled after
                            // onFound.
                            scanner.stopScan(context);
                            handler.removeMessages(MSG_TIMEOUT);
                            handler.removeMessages(MSG_DEVICE_FOUND);
                            if (listener != null) {
                                listener.onFound(device);
                            }
                            getLooper().quit();
                            return;
                        }
                        // Non-matching results return without stopping, so scanning continues
                        // until a match, the timeout or a stop.
                        return;

                    case MSG_TIMEOUT:
                        // Scan time reached; handled below
                        break;

                    case MSG_STOP:
                        scanner.stopScan(context);
                        handler.removeMessages(MSG_TIMEOUT);
                        handler.removeMessages(MSG_DEVICE_FOUND);
                        handler.getLooper().quit();
                        return;

                    default:
                        return;
                }
                // Shared ending for a timeout and for an address-less result: the listener gets
                // onTimeOut.
                scanner.stopScan(context);
                handler.removeMessages(MSG_TIMEOUT);
                handler.removeMessages(MSG_DEVICE_FOUND);
                if (listener != null) {
                    listener.onTimeOut();
                }
                getLooper().quit();
            }
        };
        boolean success = scanner.startScan(context, handler, MSG_DEVICE_FOUND);
        if (success) {
            // The timeout runs in milliseconds from a successful start; on failure no timeout is
            // posted and the thread is ended.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
        } else {
            scanThread.quit();
            if (listener != null) {
                listener.onFail(-1, "System err: startScan fail.");
            }
        }

    }

    public void stopScan() {
        if (handler == null) {
            return;
        }

        // Removes a timeout not yet dispatched so it does not run ahead of the stop, then queues
        // MSG_STOP. Before the first startScan this does nothing.
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    public void cancelScan() {
        if (handler == null) {
            return;
        }

        // Identical to stopScan, and the listener gets no callback either way.
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessage(MSG_STOP);
    }

    public interface ICSleepScanListener {
        void onFound(BleDeviceModel device);

        void onTimeOut();

        void onFail(int code, String errTxt);
    }
}
