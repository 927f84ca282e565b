package com.calsalio.communitybase;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IReadListener;
import com.zalrivia.library.ble.android.util.GattManager;

import java.util.UUID;

/**
 * One GATT characteristic of a connected device: writes go through the GattManager's command
 * queue, and the notifications it receives reach the listeners added here.
 */
public class GattCharacteristicWrapper {
    /** The Client Characteristic Configuration descriptor that switches notifications. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final GattManager manager;
    private final BluetoothGattCharacteristic characteristic;

    public GattCharacteristicWrapper(@NonNull GattManager manager, @NonNull BluetoothGattCharacteristic characteristic) {
        this.manager = manager;
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public String getUuidString() {
        return characteristic.getUuid().toString();
    }

    /**
     * Queues a write of data; the value is set on the characteristic first, since the write
     * sends what it holds at that moment.
     */
    public void write(byte[] data) {
        characteristic.setValue(data);
        manager.enqueue(this);
    }

    /**
     * Switches notifications on or off locally and, when the characteristic has one, in its
     * configuration descriptor on the device.
     */
    public boolean setNotify(boolean enabled) {
        boolean set = manager.setNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            new BleDescriptorWrapper(manager, descriptor).setValue(enabled
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return set;
    }

    public boolean setNotifyEnabled(boolean enabled) {
        return setNotify(enabled);
    }

    public void addListener(String identify, IReadListener listener) {
        manager.addReadListener(characteristic, identify, listener);
    }

    public void removeListener(String identify) {
        manager.removeReadListener(characteristic, identify);
    }

    @Override
    public String toString() {
        return "GattCharacteristicWrapper{" + getUuidString() + "}";
    }
}
