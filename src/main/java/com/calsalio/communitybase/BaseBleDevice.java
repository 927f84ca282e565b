package com.calsalio.communitybase;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.GattManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A BLE device the app connects to over GATT. Once the services are discovered they are indexed
 * by UUID, subclasses pick their characteristics in initCharacteristics(), and then the connect
 * listeners hear of the connection.
 */
public abstract class BaseBleDevice {
    protected final BleDeviceModel deviceModel;
    private final Map<String, IConnectListener> connectListeners = new LinkedHashMap<>();
    private final Map<String, BleGattService> services = new HashMap<>();
    private Context context;
    private HandlerThread thread;
    private GattManager gattManager;

    public BaseBleDevice(@NonNull BleDeviceModel device) {
        this.deviceModel = device;
    }

    public BleDeviceModel getDeviceModel() {
        return deviceModel;
    }

    public synchronized void addConnectListener(String tag, IConnectListener listener) {
        connectListeners.put(tag, listener);
    }

    public synchronized void removeConnectListener(String tag) {
        connectListeners.remove(tag);
    }

    /**
     * A copy of the listeners, so they may remove themselves while being told.
     */
    public synchronized Map<String, IConnectListener> getConnectListeners() {
        return new LinkedHashMap<>(connectListeners);
    }

    /**
     * Connects with the listener registered under the device's address; the device must have
     * been connected once with a context before.
     */
    public void connect(String mac, IConnectListener listener) {
        addConnectListener(mac, listener);
        if (context == null) {
            listener.onConnectFail(-1, "no context to connect with");
            return;
        }
        connect(context);
    }

    public void connect(Context context) {
        this.context = context.getApplicationContext();
        // the old GATT connection and thread only: release() of a subclass also stops its command queue for good
        if (gattManager != null) {
            gattManager.disconnect();
        }
        if (thread != null) {
            thread.quitSafely();
        }
        thread = new HandlerThread("ble-" + deviceModel.getAddress());
        thread.start();
        gattManager = new GattManager(deviceModel.getDevice(), thread);
        for (IConnectListener listener : getConnectListeners().values()) {
            listener.onConnecting();
        }
        gattManager.connect(this.context, new IConnectListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnectSuc() {
                indexServices();
                initCharacteristics();
                for (IConnectListener listener : getConnectListeners().values()) {
                    listener.onConnectSuc();
                }
            }

            @Override
            public void onDisConnect() {
                for (IConnectListener listener : getConnectListeners().values()) {
                    listener.onDisConnect();
                }
            }

            @Override
            public void onConnectFail(int code, String reason) {
                for (IConnectListener listener : getConnectListeners().values()) {
                    listener.onConnectFail(code, reason);
                }
            }
        });
    }

    public void disconnect() {
        if (gattManager != null) {
            gattManager.disconnect();
        }
        release();
    }

    private void indexServices() {
        synchronized (services) {
            services.clear();
            BluetoothGatt gatt = gattManager.getGatt();
            if (gatt == null) {
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                services.put(service.getUuid().toString(), new BleGattService(gattManager, service));
            }
        }
    }

    /**
     * The discovered service with that UUID string, or null.
     */
    protected BleGattService getService(String uuid) {
        synchronized (services) {
            return services.get(uuid);
        }
    }

    /**
     * Runs once the services are known, before the listeners hear of the connection.
     */
    protected void initCharacteristics() {
    }

    /**
     * Stops the GATT thread and forgets the services.
     */
    protected void release() {
        synchronized (services) {
            services.clear();
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        gattManager = null;
    }
}
