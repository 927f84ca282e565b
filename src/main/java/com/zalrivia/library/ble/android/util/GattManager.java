/*
 * Wraps one BluetoothGatt connection to a device and runs its writes one at a time. connect opens
 * the link, starts service discovery once connected and reports the outcome through
 * IConnectListener; it must run before any queued write executes, because performWrite uses the
 * gatt that connect stores. Characteristic and descriptor writes go through a queue driven by
 * commandHandler, which starts the next write only after the previous one's callback, or an
 * immediate refusal, posts MSG_COMPLETE. Both handlers use the looper of the supplied
 * HandlerThread, so the queue and the read-listener map are only touched on that thread, and
 * change notifications are delivered there to the listeners registered for each characteristic.
 */
package com.zalrivia.library.ble.android.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.common.IReadListener;
import com.calsalio.communitybase.BleDescriptorWrapper;
import com.calsalio.communitybase.GattCharacteristicWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gatt操作管理
 */
public class GattManager {

    private static final String TAG = "BleGatt";
    private BluetoothGatt bluetoothGatt;

    /**
     * Listeners per characteristic object, keyed by the caller's identify string; adding the same
     * identify again replaces the earlier listener.
     */
    private Map<BluetoothGattCharacteristic, Map<String, IReadListener>> readListeners = new HashMap<>();

    /**
     * FIFO of queued writes; the head is the write in flight and is removed only when MSG_COMPLETE
     * arrives.
     */
    private List<Object> pendingOperations = new ArrayList<>();

    private static final int MSG_ENQUEUE = 0;

    private static final int MSG_COMPLETE = 1;

    private Handler commandHandler;

    private Handler callbackHandler;

    /**
     * Set once the link reports connected, so a later disconnect can be told apart from a
     * connection attempt that never succeeded.
     */
    private boolean connected = false;

    private BluetoothDevice device;

    public GattManager(@NonNull BluetoothDevice device, HandlerThread thread) {
        this.device = device;
        initHandlers(thread);
    }

    public BluetoothGatt getGatt() {
        return bluetoothGatt;
    }

    /**
     * Only the two wrapper types are written; any other object stays at the queue head with no
     * completion posted.
     */
    private void performWrite(Object object) {
        if (object instanceof GattCharacteristicWrapper) {
            GattCharacteristicWrapper write = (GattCharacteristicWrapper) object;
            // When the stack refuses a write at once, no write callback follows, so MSG_COMPLETE
            // is posted here to keep the queue moving.
            if (!bluetoothGatt.writeCharacteristic(write.getCharacteristic())) {
                commandHandler.sendEmptyMessage(MSG_COMPLETE);
            }
        } else if (object instanceof BleDescriptorWrapper) {
            BleDescriptorWrapper descriptor = (BleDescriptorWrapper) object;
            if (!bluetoothGatt.writeDescriptor(descriptor.getDescriptor())) {
                commandHandler.sendEmptyMessage(MSG_COMPLETE);
            }
        }
    }

    public boolean writeDescriptor(BleDescriptorWrapper description) {
        // Queued like every write, since its completion advances the queue.
        return commandHandler.sendMessage(commandHandler.obtainMessage(MSG_ENQUEUE, description));
    }

    /**
     * The map is changed on the handler thread that also delivers notifications, so registration
     * needs no locking; it takes effect only once the posted task runs.
     */
    public void addReadListener(final BluetoothGattCharacteristic characteristic, final String identify, final IReadListener listener) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, IReadListener> listeners = readListeners.get(characteristic);
                if (listeners == null) {
                    listeners = new HashMap<>();
                    readListeners.put(characteristic, listeners);
                }
                listeners.put(identify, listener);
            }
        });
    }

    /**
     * Drops the inner map when its last listener is removed, so an emptied characteristic leaves
     * no entry behind.
     */
    public void removeReadListener(final BluetoothGattCharacteristic characteristic, final String identify) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, IReadListener> listeners = readListeners.get(characteristic);
                if (listeners != null) {
                    listeners.remove(identify);
                    if (listeners.isEmpty()) {
                        readListeners.remove(characteristic);
                    }
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connect(Context context, @NonNull final IConnectListener listener) {
        Log.i(TAG, "connect to:" + device.getAddress());
        // Reset before connecting so that a disconnect arriving without an earlier connected state
        // is reported as a failed attempt.
        connected = false;
        bluetoothGatt = device.connectGatt(context, false, new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, String.format("status-%d, newState-%d", status, newState));
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    connected = true;
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    if (connected) {// 已连接后断开
                        connected = false;
                        Log.i(TAG, "已断开连接.");
                        listener.onDisConnect();
                    } else {
                        Log.i(TAG, "连接失败.");
                        listener.onConnectFail(-1, "连接失败.");
                    }
                    // The gatt is closed on every disconnected state, whether the link dropped or
                    // the attempt failed.
                    gatt.close();
                }
            }


            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt,
                                             int status) {
                Log.i(TAG, String.format("status-%d", status));
                // Success is reported only after services are discovered, not at connection, so
                // the caller can look up characteristics right away.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onConnectSuc();
                } else {
                    listener.onConnectFail(-1, "连接失败[onServicesDiscovered fail].");
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             final BluetoothGattCharacteristic characteristic,
                                             int status) {

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt,
                                     int mtu,
                                     int status) {
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic, int status) {
                // Every characteristic write callback advances the queue, whatever its status.
                commandHandler.sendEmptyMessage(MSG_COMPLETE);

            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt,
                                                final BluetoothGattCharacteristic characteristic) {
                // The value is read here when the notification arrives; delivery to each listener
                // for this characteristic happens later on the handler thread.
                final byte[] value = characteristic.getValue();
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, IReadListener> listeners = readListeners.get(characteristic);
                        if (listeners != null) {
                            for (IReadListener listener : listeners.values()) {
                                listener.onRead(value);

                            }
                        }

                    }
                });
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt,
                                         BluetoothGattDescriptor descriptor,
                                         int status) {

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt,
                                          BluetoothGattDescriptor descriptor,
                                          int status) {
                commandHandler.sendEmptyMessage(MSG_COMPLETE);

            }
        });
    }

    /**
     * Only switches notifications on the local gatt; returns false when connect has not yet
     * created it.
     */
    public boolean setNotification(BluetoothGattCharacteristic characteristic,
                                   boolean enabled) {

        if (null == this.bluetoothGatt) {
            return false;
        }
        return this.bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void disconnect() {
        Log.i(TAG, "disConnect");
        if (bluetoothGatt != null) {
            // Only requests the disconnect; the disconnected state then arrives in
            // onConnectionStateChange, which notifies the listener and closes the gatt.
            bluetoothGatt.disconnect();
        }
    }

    /**
     * 写入命令
     *
     * @param object 命令
     */
    public void enqueue(Object object) {
        //添加至命令队列
        Message msg = commandHandler.obtainMessage(MSG_ENQUEUE);
        msg.obj = object;
        commandHandler.sendMessage(msg);
    }

    private void initHandlers(HandlerThread thread) {
        commandHandler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ENQUEUE:
                        pendingOperations.add(msg.obj);
                        // Starts at once only when the queue was empty before this add. Example:
                        // with A in flight, enqueueing B makes the size 2, so B waits until A's
                        // MSG_COMPLETE removes A and then runs B.
                        if (pendingOperations.size() == 1) {
                            performWrite(msg.obj);
                        }
                        break;
                    case MSG_COMPLETE:
                        // A completion with nothing queued is ignored.
                        if (pendingOperations.size() >= 1) {
                            pendingOperations.remove(0);
                        }

                        if (pendingOperations.size() >= 1) {
                            performWrite(pendingOperations.get(0));

                        }
                        break;
                }
            }

        };

        // Shares commandHandler's looper, so listener updates and notification deliveries run in
        // posting order on that one thread.
        callbackHandler = new Handler(thread.getLooper());
    }
}
