/*
 * Adapts the shared ViseBluetooth scanner and the BluetoothDeviceManager singleton to
 * IBluetoothSDK, for BluetoothLeDevice targets and CmdInfo commands. The callers' scan, connect
 * and status callbacks are kept in fields. Three inner listeners, created with each instance,
 * forward every event to whichever callback is stored at that moment and skip it when none is set.
 * Only one of each callback is held, so a later startLeScan or connectMonitor call redirects
 * events away from an earlier caller. Connecting, disconnecting and connection checks work by
 * device address.
 */
package com.calsalio.bluetoothoperate;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.library.ble2.IBluetoothSDK;
import com.calsalio.library.ble2.callback.BleConnectCallback;
import com.calsalio.library.ble2.callback.BleScanCallback;
import com.calsalio.library.ble2.callback.ConnectStatusCallback;

public class BluetoothSDK implements IBluetoothSDK<BluetoothLeDevice, CmdInfo> {

    /**
     * These are the latest callbacks handed in by callers. Each may be null until its first setter
     * call, which is why every forwarding listener checks before calling it.
     */
    private BleScanCallback mBleScanCallback;
    private BleConnectCallback mBleConnectCallback;
    private ConnectStatusCallback mConnectStatusCallback;

    @Override
    public boolean isScanning() {
        // Reports on the single periodScanCallback instance, which startLeScan and stopLeScan also
        // use.
        return periodScanCallback.isScanning();
    }

    @Override
    public void onDestory() {
        ViseBluetooth.getInstance().clear();
    }

    @Override
    public void startLeScan(int scanTime, BleScanCallback mBleScanCallback) {
        this.mBleScanCallback = mBleScanCallback;
        // The timeout is set on every scan, so a 5_000 value left on the shared instance by
        // connectMonitor does not carry over to this scan.
        ViseBluetooth.getInstance().setScanTimeout(scanTime).startScan(periodScanCallback);
    }

    @Override
    public void stopLeScan() {
        ViseBluetooth.getInstance().stopScan(periodScanCallback);
    }

    /**
     * One instance per BluetoothSDK is shared by all scans. It passes found devices, failures and
     * timeouts to the stored caller callback and drops them if none is set.
     */
    private PeriodScanCallback periodScanCallback = new PeriodScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            if (null != mBleScanCallback) {
                mBleScanCallback.onDeviceFound(bluetoothLeDevice);
            }
        }

        @Override
        public void onScanFail(String s) {
            if (null != mBleScanCallback) {
                mBleScanCallback.onScanFail(s);
            }
        }

        @Override
        public void scanTimeout() {
            if (null != mBleScanCallback) {
                mBleScanCallback.scanTimeout();
            }
        }
    };

    @Override
    public void connectMonitor(BluetoothLeDevice bluetoothLeDevice, BleConnectCallback connectCallback, ConnectStatusCallback connectStatusCallback) {
        mBleConnectCallback = connectCallback;
        mConnectStatusCallback = connectStatusCallback;

        // Only the address is taken from the scanned device. The state is wired to this object's
        // forwarding listeners, so the fields above decide who receives connect and status events.
        HetOpenPlatformBluetoothDevice bDevice = new HetOpenPlatformBluetoothDevice(bluetoothLeDevice.getAddress());
        BluetoothDeviceState mBluetoothDeviceState = new BluetoothDeviceState(bDevice)
                .setConnectCallback(this.connectCallback)
                .setConnectStatusCallback(this.connectStatusCallback);
        // Zero reconnect attempts and a 20_000 connect timeout are fixed here, and callers of this
        // method cannot change them.
        mBluetoothDeviceState.setMaxReconnectTimes(0);
        mBluetoothDeviceState.setConnectTimeOut(20_000);

        // This changes the shared ViseBluetooth scan timeout. It stays at 5_000 until the next
        // startLeScan sets its own value.
        ViseBluetooth.getInstance().setScanTimeout(5_000);

        BluetoothDeviceManager.getInstance().monitor(mBluetoothDeviceState);
    }

    @Override
    public void disconnect(String address) {
        BluetoothDeviceManager.getInstance().disconnect(address);
    }

    @Override
    public boolean isConnected(String address) {
        return BluetoothDeviceManager.getInstance().isConnected(address);
    }

    @Override
    public void read(CmdInfo readCmdInfo) {
        // A null command is ignored instead of being passed to the manager. write behaves the same
        // way.
        if (null != readCmdInfo) {
            BluetoothDeviceManager.getInstance().read(readCmdInfo);
        }
    }

    @Override
    public void write(CmdInfo writeCmdInfo) {
        if (null != writeCmdInfo) {
            BluetoothDeviceManager.getInstance().write(writeCmdInfo);
        }
    }

    @Override
    public void disconnect(BluetoothLeDevice bluetoothLeDevice) {
        // The device must be non-null. Only its address reaches the manager, as in
        // disconnect(String).
        BluetoothDeviceManager.getInstance().disconnect(bluetoothLeDevice.getAddress());
    }

    @Override
    public boolean isConnected(BluetoothLeDevice bluetoothLeDevice) {
        return BluetoothDeviceManager.getInstance().isConnected(bluetoothLeDevice.getAddress());
    }


    private final IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onConnectFailure(BleException e) {
            if (null != mBleConnectCallback) {
                // A null exception becomes an empty description, so the caller always receives a
                // String.
                mBleConnectCallback.onConnectFailure(null != e ? e.getDescription() : "");
            }
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            if (null != mBleConnectCallback) {
                mBleConnectCallback.onConnectSuccess(gatt, status);
            }
        }

        @Override
        public void onDisconnect(String disAddress) {
            if (null != mBleConnectCallback) {
                mBleConnectCallback.onDisconnect(disAddress);
            }
        }
    };

    private IConnectStatusCallback connectStatusCallback = new IConnectStatusCallback() {
        @Override
        public void onStatus(int status) {
            if (null != mConnectStatusCallback) {
                mConnectStatusCallback.onStatus(status);
            }
        }
    };
}
