/*
 * Drives one BLE device per delegate. onCreate either starts BLE at once when the config has a
 * data converter, or first fetches the product's XML protocol and starts BLE when that request
 * answers. Starting BLE creates a BluetoothDeviceStateManager, registers this delegate as its
 * observer and wakes threads waiting on lock. Each public send runs on a new thread that waits for
 * the manager, then queues a SendPacketData in DeviceSendDataStrategy, whose callback comes back
 * to the private send; that method picks the payload, calls the manager and posts the result to
 * the main thread. Observer events are forwarded to the OnUpdateBleDataInView listener.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BleStatusEnum;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class BleControlDelegate implements IBleDeviceObserver {

    /**
     * Shared by every delegate: onCreate adds to it and onDestroy removes from it, and the BLE
     * service is stopped only when the set becomes empty.
     */
    private static Set<BleControlDelegate> delegateSets = new HashSet<>();
    /**
     * Null until onBleInit runs; getConnected and the private send both treat null as not ready.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;

    private DeviceBean device = null;
    /**
     * When set, JSON payloads are turned into bytes through it and the protocol fetch in onCreate
     * is skipped.
     */
    private IDataConverter dataConverter;
    private BleConfig config;
    private IConnectCallback extraConnectCallback;

    /**
     * Set by onDestroy; it makes onBleInit do nothing and ends the wait in
     * getBluetoothDeviceStateManager.
     */
    private boolean isDestroy;
    private OnUpdateBleDataInView onUpdateBleDataInView;


    /**
     * In milliseconds: after a send with updateView, the view-update status stays true until 5000
     * ms after the latest such send.
     */
    private int intervalUpdateViewDelay = 5000; //数据更新间隔


    /**
     * Bound to the main looper, so send results and the view-update reset run on the UI thread.
     */
    private         Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * Zero-length array used only as the monitor for wait and notifyAll between send threads and
     * onBleInit or onDestroy.
     */
    byte lock[] = new byte[0];

    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * DeviceSendDataStrategy hands each packet it lets through back here, and it goes on to the
     * private send.
     */
    ISendDataStrategyCb<SendPacketData> iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData packetData) {
            send(packetData);
        }
    };


    public BleControlDelegate() {


    }

    /**
     * Blocks the calling thread until onBleInit sets the manager or the delegate is destroyed; on
     * interrupt or destroy it returns whatever is set, possibly null.
     */
    private BluetoothDeviceStateManager getBluetoothDeviceStateManager() {

        try {
            synchronized (lock) {
                // The loop checks again after every wake-up, so a spurious wake-up or an early
                // notify does not release a sender before the manager exists.
                while (bluetoothDeviceStateManager == null && !isDestroy) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // interrupted: return whatever is set now
        }

        return bluetoothDeviceStateManager;
    }

    /**
     * 获取Xml数据
     *
     * @param deviceBean
     */
    private void getProtocolData(DeviceBean deviceBean) {
        // The locally stored protocol text for this device goes into the request together with the
        // product id.
        String receXml = ProtocolManager.getInstance().getLocalProtocol(AppDelegate.getAppContext(), deviceBean);
        DeviceApi
                .getApi()
                .getProtocolListByProductId(String.valueOf(deviceBean.getProductId()), receXml, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String res2) {
                        // A null response still starts BLE so that waiting senders are released.
                        if (res2 == null) {
                            onBleInit(config);
                        } else {
                            ProtocolDataModel tempModel = ProtocolManager.getInstance().parseProtocol(AppDelegate.getAppContext(), res2);
                            // On this path onBleInit is not called, so send threads stay parked
                            // until onDestroy wakes them.
                            if (tempModel == null) {
                                //提示无数据
                                if (onUpdateBleDataInView != null) {
                                    onUpdateBleDataInView.updateDeviceError("no xml protocol!");//设备没有相应的数据
                                }
                                return;
                            }
                            List<ProtocolBean> protocolBeans = tempModel.getList();
                            if (protocolBeans != null && protocolBeans.size() > 0) {
                                // The data version is taken from the first protocol bean before
                                // BLE starts, so the service starts with it.
                                config.setDataVersion(protocolBeans.get(0).getProductVersion());
                                onBleInit(config);
                            } else {
                                //提示无数据
                                if (onUpdateBleDataInView != null) {
                                    onUpdateBleDataInView.updateDeviceError("no xml protocol!");//设备没有相应的数据
                                }
                                // An empty protocol list reports the error but still starts BLE,
                                // without setting a data version.
                                onBleInit(config);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (onUpdateBleDataInView != null) {
                            onUpdateBleDataInView.updateDeviceError("error on get xml protocol!");
                        }
                        // A failed request is reported to the view and BLE is still started with
                        // the config as it stands.
                        onBleInit(config);
                    }
                });

    }


    private void onBleInit(BleConfig config) {

        // A protocol reply that arrives after onDestroy does not start the service.
        if (isDestroy) {
            return;
        }
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.setExtraConnectCallback(extraConnectCallback);
        bluetoothDeviceStateManager.registerObserver(this);


        // The notify runs on its own thread and wakes every waiting send thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }


    public boolean getConnected() {
        // Reports false until onBleInit has created a manager.
        return bluetoothDeviceStateManager != null && bluetoothDeviceStateManager.getConnected();
    }

    @Override
    public String getTargetDeviceMacAddress() {

        if (this.device == null) {
            return null;
        }
        return this.device.getMacAddress();
    }

    /**
     * The config's device bean must be non-null and have a non-empty MAC address, otherwise this
     * method throws.
     */
    public void onCreate(BleConfig config) {
        isDestroy = false;
        Logc.i("### Delegate..实例化对象 " + this);
        delegateSets.add(this);
        this.device = config.getDeviceBean();
        dataConverter = config.getDataConverter();
        if (TextUtils.isEmpty(this.device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }
        this.config = config.clone();

        if (dataConverter == null) {
            // Without a converter, BLE starts only after the asynchronous protocol request
            // answers, so early sends wait for it.
            getProtocolData(this.device);
        } else {
            onBleInit(this.config);
        }
        // Send threads reach this strategy only after getBluetoothDeviceStateManager returns.
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);

    }


    public void onDestroy() {
        // Set first, so a protocol reply that is still pending does not start BLE and waiting
        // senders can leave their loop.
        isDestroy = true;
        delegateSets.remove(this);
        // Other live delegates keep the service running; only the last one to be destroyed stops
        // it.
        if (delegateSets.isEmpty()) {
            if (bluetoothDeviceStateManager != null) {
                bluetoothDeviceStateManager.stopBleService();
            }

        }
        // Wakes blocked senders after destroy; if no manager was ever set, they return without
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }


    public void setExtraConnectCallback(IConnectCallback extraConnectCallback) {
        this.extraConnectCallback = extraConnectCallback;
    }

    public void setOnUpdateBleDataInView(OnUpdateBleDataInView onUpdateBleDataInView) {
        this.onUpdateBleDataInView = onUpdateBleDataInView;
    }


    /**
     * The callback must be non-null. The map is turned into JSON with GsonUtil and sent through
     * the string overload.
     */
    public synchronized void send(Map map, final int type, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        send(GsonUtil.getInstance().toJson(map), type, callback);

    }


    /**
     * Sends without touching the view-update status.
     */
    public synchronized void send(final String json, final int type, final ICtrlCallback callback) {
        send(json, type, callback, false);
    }

    /**
     * 向设备发送指令
     *
     * @param json
     * @param type
     * @param callback
     * @param updateView
     */
    public synchronized void send(final String json, final int type, final ICtrlCallback callback, final boolean updateView) {
        // The work runs on a new thread because getBluetoothDeviceStateManager may block until BLE
        // starts; synchronized only covers starting that thread.
        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    callback.onFailed(new Exception("device is null."));
                    return;
                }


                if (TextUtils.isEmpty(json)) {
                    callback.onFailed(new Exception("json is null."));
                    return;
                }
                // Used only to wait; the return value is ignored, and the private send checks the
                // manager for null again, which it may still be after onDestroy.
                getBluetoothDeviceStateManager();
                if (updateView) {
                    // Marks the view as updating and schedules the reset, so repeated sends push
                    // the reset further back.
                    setUpdateViewStatus(true);
                    postUpdateViewDelay();
                }
                SendPacketData packetData = new SendPacketData(json, callback).setType(type);
                // The packet is passed through the strategy, which calls filterData and so reaches
                // the private send below.
                deviceSendDataStrategy.addFilter(packetData);
            }
        }.start();
    }


    /**
     * Sends a raw object with no JSON; it is not checked for null or emptiness, and the private
     * send passes it on as it is.
     */
    public synchronized <T> void send(final int type, final T data, final ICtrlCallback callback, final boolean updateView) {
        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    callback.onFailed(new Exception("device is null."));
                    return;
                }
                getBluetoothDeviceStateManager();

                if (updateView) {
                    setUpdateViewStatus(true);
                    postUpdateViewDelay();
                }
                SendPacketData packetData = new SendPacketData(null, callback);
                packetData.setType(type);
                packetData.setData(data);
                deviceSendDataStrategy.addFilter(packetData);
            }
        }.start();
    }


    /**
     * The payload is chosen in this order: raw data if set; otherwise the converter's bytes for
     * the JSON if a converter exists; otherwise the JSON string itself.
     */
    private void send(SendPacketData packetData) {
        if (packetData == null) {
            return;
        }
        String json = packetData.getJson();
        Object sendBytes = json;
        final ICtrlCallback callback = packetData.getCallback();
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }

        Object rawData = packetData.getData();
        if (rawData != null) {
            sendBytes = rawData;
        }           //接口内部转换为二进制数据
            else if (dataConverter != null) {
                sendBytes = dataConverter.convertToBytes(json);
            }


        int type = packetData.getType();
        try {
            // Reached when onDestroy woke the sender before any manager was created.
            if (bluetoothDeviceStateManager == null) {
                if (callback != null) {
                    callback.onFailed(new Exception("bluetoothDeviceStateManager is null."));
                }
                return;
            }
            Logc.i("send" + packetData.getType() + ",data=" + sendBytes);
            Object finalSendBytes = sendBytes;
            // Success and failure are both posted through mDelivery, so callbacks run on the main
            // thread.
            bluetoothDeviceStateManager.send(type, finalSendBytes, device.getMacAddress(), new SendListener() {
                @Override
                public void onSendFailed(int type, Object data, Throwable throwable) {
                    Logc.i("onSendFailed:" + type);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (throwable instanceof EncodeException) {
                                    callback.onFailed(throwable);
                                } else {

                                    callback.onFailed(throwable);
                                }
                            }
                            Logc.i("onSendFailed:" + throwable);
                        }
                    });
                }

                @Override
                public void onSendSuccess(int type, Object data) {
                    Logc.i("onSendSuccess:" + type);


                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSucess();
                            }
                            Logc.i("onSendSuccess");
                        }
                    });


                }
            });
        } catch (Exception e) {
            // An exception thrown by the manager's send is only printed, and no callback result is
            // produced for it.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceReady(String macAddress) {
        // Observer events are dropped when no view listener is set.
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceReady(macAddress);
        }
    }

    @Override
    public void onDeviceError(String msg) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceError(msg);
        }
    }

    @Override
    public void onDeviceReconnect(String macAddress) {

        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        // MACs are compared without regard to case, so "AA:BB" matches "aa:bb"; events for any
        // other address are ignored.
        if (device.getMacAddress().equalsIgnoreCase(macAddress)) {

            if (onUpdateBleDataInView != null) {
                Logc.debug("[" + macAddress + ":重连]");

                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.RECONNECT);
            }
        }

    }

    @Override
    public void onDeviceOnlineListener(boolean isOnline, String macAddress) {

        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        // Same address match as for reconnects; the online flag becomes ONLINE or OFFLINE for the
        // view.
        if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
            Logc.debug("[" + macAddress + (isOnline ? "] 设备在线" : "]sheb离线"));

            if (isOnline) {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.ONLINE);
                }

            } else {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.OFFLINE);
                }

            }
        }

    }

    @Override
    public void onPower(int energy) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDevicePower(energy);
        }
    }

    @Override
    public void onReceive(int type, byte[] data, String json) {
        if (onUpdateBleDataInView == null) {
            return;
        }
        // A non-empty JSON string takes priority; raw bytes are used only when there is no JSON.
        if (!TextUtils.isEmpty(json)) {
            onUpdateBleDataInView.updateJson(type, json);

        } else if (data != null) {
            // The listener gets its own copy of the array, so changes it makes do not reach the
            // caller's buffer.
            data = data.clone();
            onUpdateBleDataInView.updateData(type, data);
        }
    }
    /**
     * Runs on the main thread after the delay and turns the view-update status off.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    private void postUpdateViewDelay() {
        // Removing first keeps only one reset pending; for example, sends at 0 s and 3 s reset the
        // status at 8 s.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed((updateViewFlagRunnable), intervalUpdateViewDelay);
    }

    private void setUpdateViewStatus(boolean isUpdateView) {
        // Does nothing when no view listener is set.
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.setUpdateViewStatus(isUpdateView);
        }
    }
}
