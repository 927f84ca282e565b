/*
 * Wraps one Android BluetoothGattService and, in the constructor, builds a
 * GattCharacteristicWrapper for each characteristic the service reports. Each wrapper is stored
 * twice: in a list that keeps the service's order, and in a map keyed by the wrapper's UUID
 * string. Callers either look up one characteristic by that string or walk the whole list. The
 * GattManager is handed to every wrapper but is not kept by this class.
 */
package com.calsalio.communitybase;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.GattManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleGattService {
    private static final String TAG = "BleService";

    private BluetoothGattService service;
    private List<GattCharacteristicWrapper> characteristics = new ArrayList<>();
    /**
     * Keyed by each wrapper's getUuidString(); if two characteristics share a UUID, the later one
     * replaces the earlier here while the list keeps both.
     */
    private Map<String, GattCharacteristicWrapper> characteristicMap = new HashMap<>();

    public BleGattService(@NonNull GattManager manager, @NonNull BluetoothGattService service) {
        this.service = service;
        // Logs every wrapped service UUID at error level.
        Log.e(TAG, "Service: " + service.getUuid().toString());
        addCharacteristics(manager, service);
    }

    private void addCharacteristics(GattManager mGattComm, BluetoothGattService service) {
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            GattCharacteristicWrapper temp = new GattCharacteristicWrapper(mGattComm, characteristic);
            characteristics.add(temp);
            characteristicMap.put(temp.getUuidString(), temp);
        }
    }

    public BluetoothGattService getService() {
        return service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public String getUuidString() {
        return service.getUuid().toString();
    }

    /**
     * Returns null when no wrapper was stored under exactly this string.
     */
    public GattCharacteristicWrapper getCharacteristic(String uuid) {
        return characteristicMap.get(uuid);
    }
    
    /**
     * Returns the live list, so changes made by a caller show up in this object.
     */
    public List<GattCharacteristicWrapper> getCharacteristics() {
        return characteristics;
    }
}
