/*
 * Keeps one helper per mattress device, keyed by MAC address, that drives Bluetooth LE work
 * through BluetoothDeviceManager and passes each outcome to the registered IBleCallBack listeners.
 * getOrCreate hands out the cached helper, and connectBle starts or resumes a connection whose
 * events arrive in connectCallback. A successful connect triggers syncTime, and only its
 * completion reports connected. Time sync, real-time data, history and clearing are each a
 * HetOpenPlatformCmdInfo written with a command code and this device's MAC. release disconnects,
 * drops listeners and removes the helper from the shared map.
 */
package com.calsalio.communitybase;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.proxy.IBleCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class MattressBleHelper {
    /**
     * Shared registry of helpers by MAC. Entries are added only in getOrCreate and removed only in
     * release, and this class adds no synchronisation around the map.
     */
    public static HashMap<String, MattressBleHelper> helpers = new HashMap<>();
    private HetOpenPlatformBluetoothDevice bluetoothDevice;
    private BluetoothDeviceState deviceState;
    /**
     * Listeners are notified in registration order. Duplicates are not filtered, so a listener
     * added twice is called twice per event.
     */
    private ArrayList<IBleCallBack> callbacks = new ArrayList<>();
    private DeviceBean device;

    /**
     * Private, so instances come only from getOrCreate. Field initialisers run before this body,
     * so connectCallback is already set when it is attached to the device state.
     */
    private MattressBleHelper(DeviceBean deviceBean) {
        device = deviceBean;
        this.bluetoothDevice = new HetOpenPlatformBluetoothDevice(this.device.getMacAddress());
        this.deviceState = new BluetoothDeviceState(this.bluetoothDevice).setConnectCallback(this.connectCallback);
    }

    /**
     * A bean whose MAC already has a helper gets that existing helper, which keeps the DeviceBean
     * it was first created with; otherwise a new helper is created and stored.
     */
    public static MattressBleHelper getOrCreate(DeviceBean deviceBean) {
        if (helpers.get(deviceBean.getMacAddress()) != null) {
            return helpers.get(deviceBean.getMacAddress());
        } else {
            MattressBleHelper helper = new MattressBleHelper(deviceBean);
            helpers.put(deviceBean.getMacAddress(), helper);
            return helper;
        }
    }

    /**
     * Listeners get bleConnecting before any attempt. If the manager does not know this MAC yet,
     * monitor registers the device state. Otherwise the known device reconnects using the retry
     * limit, status callback and connect callback held in deviceState. Either way, results arrive
     * through connectCallback.
     */
    public void connectBle() {
        BluetoothLogger.logInfo("Mattress3AHelper，连接蓝牙connectBle");
        notifyConnecting();
        if (BluetoothDeviceManager.getInstance().getDevice(this.device.getMacAddress()) == null) {
            BluetoothDeviceManager.getInstance().monitor(this.deviceState);
        } else {
            this.deviceState
                    .getBaseBluetoothDevice()
                    .setMaxReconnectTimes(this.deviceState.getMaxReconnectTimes())
                    .setConnectStatusCallback(this.deviceState.getConnectStatusCallback())
                    .connect(this.deviceState.getConnectCallback());
        }

    }

    /**
     * Reads the connection state from the manager by MAC rather than tracking it in this class.
     */
    public boolean isConnected() {
        return BluetoothDeviceManager.getInstance().isConnected(device.getMacAddress());
    }

    public void addCallback(IBleCallBack iBleCallBack) {
        Log.e("Mattress3AHelper", "addBleCallBack");
        callbacks.add(iBleCallBack);
    }

    public void removeCallback(IBleCallBack iBleCallBack) {
        Log.e("Mattress3AHelper", "removeBleCallBack");
        this.callbacks.remove(iBleCallBack);
    }

    /**
     * Writes command 0x35 with no parameter. Both outcomes are only logged, and no listener is
     * told the result.
     */
    public void clearData() {
        BluetoothLogger.logInfo("Mattress3AHelper，clearData，清除历史数据成功");
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(new IBleCallback<HetOpenPlatformCmdInfo>() {
            @Override
            public void onSuccess(HetOpenPlatformCmdInfo hetOpenPlatformCmdInfo, int i) {
                LogHelper.log("清除历史数据成功");
                BluetoothLogger.logInfo("Mattress3AHelper，clearData，清除历史数据成功");
                Log.e("ble", "clear suc--" + HexUtil.encodeHexStr(hetOpenPlatformCmdInfo.getHeader()));
            }

            @Override
            public void onFailure(BleException e) {
                LogHelper.log("清除历史数据失败");
                BluetoothLogger.logInfo("Mattress3AHelper，clearData，清除历史数据失败");
                Log.e("ble", "clear fail--" + e.getDescription() + " --");
            }
        }).setMac(device.getMacAddress()).setCmd(0x35));
    }

    /**
     * Failure, denial and disconnect all report bleDisConnect. Success does not notify directly;
     * it starts syncTime, which reports bleConnected. onReady and onReconnect only log.
     */
    private IConnectCallback connectCallback = new IDeviceConnectCallback() {
        @Override
        public void onConnectFailure(BleException exception) {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙连接失败onConnectFailure");
            notifyDisconnected();
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int state) {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙连接成功onConnectSuccess，开始同步带子时间");
            syncTime();
        }

        @Override
        public void onDenied(String mac) {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙拒绝连接onDenied");
            Log.e("bleM", "onDenied");
            notifyDisconnected();
        }

        @Override
        public void onDisconnect(String mac) {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙断开连接onDisconnect");
            notifyDisconnected();
        }

        @Override
        public void onReady() {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙准备连接onReady");
            Log.e("bleM", "onReady");

        }

        @Override
        public void onReconnect(String mac) {
            BluetoothLogger.logInfo("Mattress3AHelper，蓝牙重连onReconnect");
            Log.e("bleM", "onReconnect");

        }
    };

    /**
     * Disconnects by MAC, clears listeners and removes this helper from helpers, so a later
     * getOrCreate for the same MAC builds a new helper with a new device state.
     */
    public void release() {
        Log.e("Mattress3AHelper", "realseDev");
        BluetoothDeviceManager.getInstance().disconnect(this.device.getMacAddress());
        callbacks.clear();
        helpers.remove(device.getMacAddress());
    }


    /**
     * Writes command 0x23 with the single byte 0x00. Both success and failure call
     * notifyConnected, so listeners see a connected device even when time sync fails.
     */
    public void syncTime() {
        BluetoothLogger.logInfo("Mattress3AHelper，syncTime，开始同步带子时间");

        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(new IBleCallback<HetOpenPlatformCmdInfo>() {
            @Override
            public void onSuccess(HetOpenPlatformCmdInfo data, int percent) {
                BluetoothLogger.logInfo("Mattress3AHelper，syncTime，同步带子时间成功，返回蓝牙连接成功");
                notifyConnected();
            }

            @Override
            public void onFailure(BleException exception) {
                BluetoothLogger.logInfo("Mattress3AHelper，syncTime，同步带子时间失败，返回蓝牙连接成功");
                notifyConnected();
            }
        }).setMac(this.device.getMacAddress()).setSendParameter(new byte[]{0x00}).setCmd(0x23));
    }


    /**
     * Command 0x37. On success the received packet is cast to byte[] and passed to realTimeSuc; on
     * failure realTimeFial is called.
     */
    public void syncRealTimeData() {
        BluetoothLogger.logInfo("Mattress3AHelper，syncRealTimeData，开始同步实时数据");
        Log.e("3A", "syncRealTimeData");
        BluetoothDeviceManager.getInstance().write(new HetOpenPlatformCmdInfo(new IBleCallback<HetOpenPlatformCmdInfo>() {

            @Override
            public void onSuccess(HetOpenPlatformCmdInfo data, int percent) {
                BluetoothLogger.logInfo("Mattress3AHelper，syncRealTimeData，同步实时数据成功");
                notifyRealTimeData((byte[]) data.getReceivePacket());
            }

            @Override
            public void onFailure(BleException exception) {
                BluetoothLogger.logInfo("Mattress3AHelper，syncRealTimeData，同步实时数据失败");
                notifyRealTimeFailed();
            }
        }).setMac(this.device.getMacAddress()).setCmd(0x37));
    }

    /**
     * Listeners get syncing before command 0x31 is written. Results come through the
     * IHetHistoryListener rather than the empty write callback. Progress values go to
     * syncProgress, the finished bytes go to syncSuc, and failures go to syncFial.
     */
    public void syncHistoryData() {
        BluetoothLogger.logInfo("Mattress3AHelper，syncHistoryData，开始同步历史数据");
        notifySyncing();
        BluetoothDeviceManager.getInstance().write(
                new HetOpenPlatformCmdInfo(new IBleCallback<HetOpenPlatformCmdInfo>() {
                    @Override
                    public void onSuccess(HetOpenPlatformCmdInfo data, int percent) {
                    }

                    @Override
                    public void onFailure(BleException exception) {
                    }
                }).setMac(this.device.getMacAddress())
                        .setCmd(0x31)
                        .setReceivePacket(new IHetHistoryListener() {
                            @Override
                            public void receiveFinish(byte[] b) {
                                BluetoothLogger.logInfo("Mattress3AHelper，syncHistoryData，开始同步历史数据成功 = " + b);
                                notifySyncSuccess(b);
                            }

                            @Override
                            public void onFail(String totalData) {
                                BluetoothLogger.logInfo("Mattress3AHelper，syncHistoryData，开始同步历史数据失败");
                                notifySyncFailed();
                            }

                            @Override
                            public void onProgress(int progress) {
                                BluetoothLogger.logInfo("Mattress3AHelper，syncHistoryData，开始同步历史数据过程 = " + progress + "%");
                                notifySyncProgress(progress);
                            }
                        })
        );
    }


    /**
     * Each notify method logs, then calls the matching listener method on every listener by index
     * in registration order.
     */
    private void notifySyncSuccess(byte[] b) {
        Log.e("Mattress3AHelper", "syncSuc");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).syncSuc(b);
        }
    }

    private void notifyConnected() {
        Log.e("Mattress3AHelper", "bleConnected " + this.toString());
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).bleConnected();
        }
    }

    private void notifyConnecting() {
        Log.e("Mattress3AHelper", "bleConnecting " + this.toString());
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).bleConnecting();
        }
    }

    private void notifyDisconnected() {
        Log.e("Mattress3AHelper", "bleDisConnect " + this.toString());
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).bleDisConnect();
        }
    }

    private void notifyRealTimeData(byte[] b) {
        Logc.d("Mattress3AHelper", "realTimeSuc");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).realTimeSuc(b);
        }
    }

    private void notifyRealTimeFailed() {
        Logc.d("Mattress3AHelper", "realTimeFial");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).realTimeFial();
        }
    }

    private void notifySyncFailed() {
        Log.e("Mattress3AHelper", "syncFial");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).syncFial();
        }
    }

    private void notifySyncing() {
        Log.e("Mattress3AHelper", "syncing");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).syncing();
        }
    }

    private void notifySyncProgress(int progress) {
        Log.e("Mattress3AHelper", "syncProgress");
        for (int i = 0; i < this.callbacks.size(); i++) {
            this.callbacks.get(i).syncProgress(progress);
        }
    }
}
