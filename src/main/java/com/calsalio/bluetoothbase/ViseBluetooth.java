package com.calsalio.bluetoothbase;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodMacScanCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.ConnectException;
import com.calsalio.bluetoothbase.exception.GattException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙基础操作：扫描、连接、读写特征值、开启通知。
 * 包着系统的 BluetoothAdapter 与 BluetoothGatt，gatt 的回调都转到主线程再分发。
 * 读写有两种用法：先 withUUIDString 选定当前特征值再读写（回调一次性），
 * 或带上 gatt、特征值和 CallbackWrapper（回调按 tag 与数据方向分发，直到移除）。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ViseBluetooth {

    public static final int DEFAULT_SCAN_TIME = 20000;
    public static final int DEFAULT_CONN_TIME = 10000;
    public static final int DEFAULT_OPERATE_TIME = 5000;

    private static volatile ViseBluetooth instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    private IConnectCallback connectCallback;
    private PeriodMacScanCallback macScanCallback;
    private volatile State state = State.DISCONNECT;
    private int scanTimeout = DEFAULT_SCAN_TIME;
    private int connectTimeout = DEFAULT_CONN_TIME;
    private int operateTimeout = DEFAULT_OPERATE_TIME;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CallbackWrapper> callbackWrappers = new CopyOnWriteArrayList<>();
    private final Map<UUID, List<IBleCallback>> dataCallbacks = new HashMap<>();
    private IBleCallback writeCallback;
    private IBleCallback readCallback;
    private IBleCallback notifyCallback;

    public static ViseBluetooth getInstance() {
        if (instance == null) {
            synchronized (ViseBluetooth.class) {
                if (instance == null) {
                    instance = new ViseBluetooth();
                }
            }
        }
        return instance;
    }

    private ViseBluetooth() {
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    /*==================== 扫描 ====================*/

    public void startScan(PeriodScanCallback periodScanCallback) {
        if (periodScanCallback == null) {
            throw new IllegalArgumentException("this PeriodScanCallback is Null!");
        }
        periodScanCallback.setViseBluetooth(this).setScanTimeout(scanTimeout);
        periodScanCallback.startScan();
    }

    public void stopScan(PeriodScanCallback periodScanCallback) {
        if (periodScanCallback == null) {
            return;
        }
        periodScanCallback.setViseBluetooth(this).stopScan();
    }

    /*==================== 连接 ====================*/

    /**
     * 连接设备，connectTimeout 内未连上并发现服务即失败
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, IConnectCallback connectCallback) {
        if (device == null || connectCallback == null) {
            if (connectCallback != null) {
                connectCallback.onConnectFailure(new OtherException("device is null"));
            }
            return null;
        }
        checkInit();
        this.connectCallback = connectCallback;
        state = State.CONNECT_PROCESS;
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.postDelayed(connectTimeoutRunnable, connectTimeout);
        BleLog.i("connect to " + device.getAddress());
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        return bluetoothGatt;
    }

    /**
     * 先按MAC扫描到设备再连接，扫描时长为 scanTimeout
     */
    public void connectByMac(final String mac, final boolean autoConnect, final IConnectCallback connectCallback) {
        if (mac == null || connectCallback == null) {
            throw new IllegalArgumentException("mac or IConnectCallback is Null!");
        }
        checkInit();
        stopConnectByMac();
        macScanCallback = new PeriodMacScanCallback(mac) {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                connect(bluetoothLeDevice.getDevice(), autoConnect, connectCallback);
            }

            @Override
            public void onScanFail(String msg) {
                connectCallback.onConnectFailure(new OtherException(msg));
            }

            @Override
            public void scanTimeout() {
                connectCallback.onConnectFailure(new TimeoutException().setDescription("device not found: " + mac));
            }
        };
        startScan(macScanCallback);
    }

    public void stopConnectByMac() {
        if (macScanCallback != null) {
            macScanCallback.stopScan();
            macScanCallback = null;
        }
    }

    public synchronized void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public synchronized void close() {
        handler.removeCallbacks(connectTimeoutRunnable);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        service = null;
        characteristic = null;
        descriptor = null;
        state = State.DISCONNECT;
    }

    /**
     * 断开并关闭当前连接，丢弃一次性的读写回调
     */
    public synchronized void release() {
        stopConnectByMac();
        disconnect();
        close();
        writeCallback = null;
        readCallback = null;
        notifyCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * release() 之外还清掉所有登记的数据回调
     */
    public synchronized void clear() {
        release();
        callbackWrappers.clear();
        synchronized (dataCallbacks) {
            dataCallbacks.clear();
        }
        connectCallback = null;
    }

    public boolean isConnected() {
        return state == State.CONNECT_SUCCESS;
    }

    /*==================== 选定当前特征值后读写 ====================*/

    public ViseBluetooth withUUID(UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
        service = null;
        characteristic = null;
        descriptor = null;
        if (serviceUUID != null && bluetoothGatt != null) {
            service = bluetoothGatt.getService(serviceUUID);
        }
        if (service != null && characteristicUUID != null) {
            characteristic = service.getCharacteristic(characteristicUUID);
        }
        if (characteristic != null && descriptorUUID != null) {
            descriptor = characteristic.getDescriptor(descriptorUUID);
        }
        return this;
    }

    public ViseBluetooth withUUIDString(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        return withUUID(toUUID(serviceUUID), toUUID(characteristicUUID), toUUID(descriptorUUID));
    }

    public boolean writeCharacteristic(byte[] data, IBleCallback bleCallback) {
        if (characteristic == null) {
            failure(bleCallback, new InitiatedException().setDescription("characteristic is null"));
            return false;
        }
        writeCallback = bleCallback;
        handler.removeCallbacks(writeTimeoutRunnable);
        handler.postDelayed(writeTimeoutRunnable, operateTimeout);
        if (!write(bluetoothGatt, characteristic, data)) {
            handler.removeCallbacks(writeTimeoutRunnable);
            writeCallback = null;
            failure(bleCallback, new OtherException("write characteristic fail"));
            return false;
        }
        return true;
    }

    public boolean readCharacteristic(IBleCallback bleCallback) {
        if (characteristic == null || bluetoothGatt == null) {
            failure(bleCallback, new InitiatedException().setDescription("characteristic is null"));
            return false;
        }
        readCallback = bleCallback;
        handler.removeCallbacks(readTimeoutRunnable);
        handler.postDelayed(readTimeoutRunnable, operateTimeout);
        if (!bluetoothGatt.readCharacteristic(characteristic)) {
            handler.removeCallbacks(readTimeoutRunnable);
            readCallback = null;
            failure(bleCallback, new OtherException("read characteristic fail"));
            return false;
        }
        return true;
    }

    /**
     * 开启当前特征值的通知/指示，描述符写入结果回调给 bleCallback
     */
    public boolean enableCharacteristicNotification(IBleCallback bleCallback, boolean isIndication) {
        if (characteristic == null || bluetoothGatt == null) {
            failure(bleCallback, new InitiatedException().setDescription("characteristic is null"));
            return false;
        }
        notifyCallback = bleCallback;
        handler.removeCallbacks(notifyTimeoutRunnable);
        handler.postDelayed(notifyTimeoutRunnable, operateTimeout);
        if (!enable(bluetoothGatt, characteristic, descriptor, isIndication)) {
            handler.removeCallbacks(notifyTimeoutRunnable);
            notifyCallback = null;
            failure(bleCallback, new OtherException("enable notification fail"));
            return false;
        }
        if (descriptor == null) {
            handler.removeCallbacks(notifyTimeoutRunnable);
            notifyCallback = null;
            success(bleCallback, null, BluetoothGatt.GATT_SUCCESS);
        }
        return true;
    }

    /**
     * 登记某个特征值的通知数据回调，直到 clear()
     */
    public void addDataCallBack(BluetoothGattCharacteristic characteristic, IBleCallback bleCallback) {
        if (characteristic == null || bleCallback == null) {
            return;
        }
        synchronized (dataCallbacks) {
            List<IBleCallback> list = dataCallbacks.get(characteristic.getUuid());
            if (list == null) {
                list = new ArrayList<>();
                dataCallbacks.put(characteristic.getUuid(), list);
            }
            if (!list.contains(bleCallback)) {
                list.add(bleCallback);
            }
        }
    }

    /*==================== 带 CallbackWrapper 的读写 ====================*/

    public void addCallBack(CallbackWrapper callbackWrapper) {
        if (callbackWrapper != null && !callbackWrappers.contains(callbackWrapper)) {
            callbackWrappers.add(callbackWrapper);
        }
    }

    public void removeCallback(CallbackWrapper callbackWrapper) {
        if (callbackWrapper != null) {
            callbackWrappers.remove(callbackWrapper);
        }
    }

    public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                       byte[] data, CallbackWrapper callbackWrapper) {
        addCallBack(callbackWrapper);
        BleLog.i("write " + HexUtil.encodeHexStr(data));
        return write(gatt, characteristic, data);
    }

    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      CallbackWrapper callbackWrapper) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        addCallBack(callbackWrapper);
        return gatt.readCharacteristic(characteristic);
    }

    /**
     * 开启通知/指示；描述符写入结果按 tag 回调，没有描述符时直接回调成功
     */
    public boolean enableCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                    BluetoothGattDescriptor descriptor, final CallbackWrapper tag,
                                                    boolean isIndication) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        addCallBack(tag);
        if (!enable(gatt, characteristic, descriptor, isIndication)) {
            removeCallback(tag);
            return false;
        }
        if (descriptor == null && tag != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    success(tag.getCallback(), null, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
        return true;
    }

    /*==================== 设置与获取 ====================*/

    public ViseBluetooth setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public ViseBluetooth setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ViseBluetooth setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public State getState() {
        return state;
    }

    /*==================== 内部 ====================*/

    private void checkInit() {
        if (context == null) {
            throw new IllegalStateException("ViseBluetooth is not init");
        }
    }

    private static UUID toUUID(String uuid) {
        return uuid == null || uuid.isEmpty() ? null : UUID.fromString(uuid);
    }

    @SuppressWarnings("deprecation")
    private boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        if (gatt == null || characteristic == null || data == null) {
            return false;
        }
        characteristic.setValue(data);
        return gatt.writeCharacteristic(characteristic);
    }

    @SuppressWarnings("deprecation")
    private boolean enable(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                           BluetoothGattDescriptor descriptor, boolean isIndication) {
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        if (descriptor == null) {
            return true;
        }
        descriptor.setValue(isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    @SuppressWarnings("unchecked")
    private static void success(IBleCallback callback, Object data, int code) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    private static void failure(IBleCallback callback, BleException exception) {
        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    private static boolean matches(Object tag, Object target) {
        if (tag == null || target == null) {
            return false;
        }
        if (tag == target) {
            return true;
        }
        if (tag instanceof BluetoothGattCharacteristic && target instanceof BluetoothGattCharacteristic) {
            return ((BluetoothGattCharacteristic) tag).getUuid().equals(((BluetoothGattCharacteristic) target).getUuid());
        }
        if (tag instanceof BluetoothGattDescriptor && target instanceof BluetoothGattDescriptor) {
            BluetoothGattDescriptor a = (BluetoothGattDescriptor) tag;
            BluetoothGattDescriptor b = (BluetoothGattDescriptor) target;
            return a.getUuid().equals(b.getUuid()) && a.getCharacteristic() != null && b.getCharacteristic() != null
                    && a.getCharacteristic().getUuid().equals(b.getCharacteristic().getUuid());
        }
        return false;
    }

    private void dispatch(DataType type, Object target, byte[] value, int status) {
        for (CallbackWrapper wrapper : callbackWrappers) {
            if (wrapper.getType() == type && matches(wrapper.getTag(), target)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    success(wrapper.getCallback(), value, status);
                } else {
                    failure(wrapper.getCallback(), new GattException(status));
                }
            }
        }
    }

    private void onConnectFail(BleException exception) {
        handler.removeCallbacks(connectTimeoutRunnable);
        state = State.CONNECT_FAILURE;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        IConnectCallback callback = connectCallback;
        if (callback != null) {
            callback.onConnectFailure(exception);
        }
    }

    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.CONNECT_PROCESS) {
                state = State.CONNECT_TIMEOUT;
                onConnectFail(new TimeoutException());
            }
        }
    };

    private final Runnable writeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            IBleCallback callback = writeCallback;
            writeCallback = null;
            failure(callback, new TimeoutException());
        }
    };

    private final Runnable readTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            IBleCallback callback = readCallback;
            readCallback = null;
            failure(callback, new TimeoutException());
        }
    };

    private final Runnable notifyTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            IBleCallback callback = notifyCallback;
            notifyCallback = null;
            failure(callback, new TimeoutException());
        }
    };

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleLog.i("onConnectionStateChange status: " + status + ", newState: " + newState);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!gatt.discoverServices()) {
                            onConnectFail(new ConnectException(gatt, status));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (state == State.CONNECT_PROCESS) {
                            onConnectFail(new ConnectException(gatt, status));
                        } else if (state == State.CONNECT_SUCCESS) {
                            state = State.DISCONNECT;
                            IConnectCallback callback = connectCallback;
                            if (callback != null) {
                                callback.onDisconnect(gatt.getDevice() == null ? null : gatt.getDevice().getAddress());
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state != State.CONNECT_PROCESS) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeoutRunnable);
                        bluetoothGatt = gatt;
                        state = State.CONNECT_SUCCESS;
                        IConnectCallback callback = connectCallback;
                        if (callback != null) {
                            callback.onConnectSuccess(gatt, status);
                        }
                    } else {
                        onConnectFail(new ConnectException(gatt, status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (readCallback != null && matches(ViseBluetooth.this.characteristic, characteristic)) {
                        handler.removeCallbacks(readTimeoutRunnable);
                        IBleCallback callback = readCallback;
                        readCallback = null;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            success(callback, value, status);
                        } else {
                            failure(callback, new GattException(status));
                        }
                    }
                    dispatch(DataType.READ, characteristic, value, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (writeCallback != null && matches(ViseBluetooth.this.characteristic, characteristic)) {
                        handler.removeCallbacks(writeTimeoutRunnable);
                        IBleCallback callback = writeCallback;
                        writeCallback = null;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            success(callback, characteristic, status);
                        } else {
                            failure(callback, new GattException(status));
                        }
                    }
                    dispatch(DataType.OUT, characteristic, value, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<IBleCallback> callbacks = null;
                    synchronized (dataCallbacks) {
                        List<IBleCallback> list = dataCallbacks.get(characteristic.getUuid());
                        if (list != null) {
                            callbacks = new ArrayList<>(list);
                        }
                    }
                    if (callbacks != null) {
                        for (IBleCallback callback : callbacks) {
                            success(callback, value, 0);
                        }
                    }
                    dispatch(DataType.IN, characteristic, value, BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            final byte[] value = descriptor.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (notifyCallback != null && matches(ViseBluetooth.this.descriptor, descriptor)) {
                        handler.removeCallbacks(notifyTimeoutRunnable);
                        IBleCallback callback = notifyCallback;
                        notifyCallback = null;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            success(callback, value, status);
                        } else {
                            failure(callback, new GattException(status));
                        }
                    }
                    dispatch(DataType.OUT, descriptor, value, status);
                }
            });
        }
    };
}
