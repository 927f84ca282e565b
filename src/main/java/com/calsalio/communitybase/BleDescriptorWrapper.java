/*
 * Wraps a GATT descriptor together with a GattManager, so writing a value stores it in the
 * descriptor and then queues the wrapper with the manager. setNotificationEnabled maps a boolean
 * to the standard enable or disable notification bytes and goes through the same path.
 */
package com.calsalio.communitybase;

import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.GattManager;

import java.util.UUID;

public class BleDescriptorWrapper {
    private BluetoothGattDescriptor descriptor;
    private static final String TAG = "BleDescriptor";
    private GattManager writer;

    public BleDescriptorWrapper(@NonNull GattManager writer, @NonNull BluetoothGattDescriptor descriptor) {
        this.descriptor = descriptor;
        this.writer = writer;
        Log.e(TAG, "====BleDescriptor: " + descriptor.getUuid().toString() );
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public UUID getUuid() {
        return descriptor.getUuid();
    }

    public String getUuidString() {
        return descriptor.getUuid().toString();
    }


    /**
     * The queue receives the wrapper rather than the bytes, so the descriptor has to hold the
     * value before enqueue is called.
     */
    public void setValue(final byte[] data) {
        descriptor.setValue(data);
        writer.enqueue(this);
    }

    public void setNotificationEnabled(boolean enabled) {
        setValue(enabled
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }
}
