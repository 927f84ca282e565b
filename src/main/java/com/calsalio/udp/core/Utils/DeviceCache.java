package com.calsalio.udp.core.Utils;

import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 局域网中发现的设备，键为大写MAC
 */
public class DeviceCache {

    /**
     * 在线的设备
     */
    public static final Map<String, UdpDeviceDataBean> devices = new ConcurrentHashMap<>();

    /**
     * 设备最近一次回包的时间（毫秒）
     */
    public static final Map<String, Long> deviceRecords = new ConcurrentHashMap<>();

    /**
     * 保活中的设备的在线状态
     */
    public static final Map<String, Boolean> cache = new ConcurrentHashMap<>();

    public static void put(UdpDeviceDataBean device) {
        if (device == null || device.getDeviceMac() == null) {
            return;
        }
        String mac = device.getDeviceMac().toUpperCase();
        devices.put(mac, device);
        deviceRecords.put(mac, System.currentTimeMillis());
    }

    public static UdpDeviceDataBean get(String mac) {
        return mac == null ? null : devices.get(mac.toUpperCase());
    }
}
