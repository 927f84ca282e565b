package com.calsalio.bluetoothbase.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描结果集合，按地址去重，后到的结果替换先到的
 */
public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> deviceMap = new HashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        deviceMap.put(device.getAddress(), device);
    }

    public void removeDevice(BluetoothLeDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        deviceMap.remove(device.getAddress());
    }

    public void clear() {
        deviceMap.clear();
    }

    public Map<String, BluetoothLeDevice> getDeviceMap() {
        return deviceMap;
    }

    /**
     * 按信号强度从强到弱排序
     */
    public List<BluetoothLeDevice> getDeviceList() {
        List<BluetoothLeDevice> list = new ArrayList<>(deviceMap.values());
        Collections.sort(list, new Comparator<BluetoothLeDevice>() {
            @Override
            public int compare(BluetoothLeDevice o1, BluetoothLeDevice o2) {
                return Integer.compare(o2.getRssi(), o1.getRssi());
            }
        });
        return list;
    }
}
