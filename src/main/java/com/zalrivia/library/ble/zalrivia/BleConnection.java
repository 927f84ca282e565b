package com.zalrivia.library.ble.zalrivia;

/**
 * 按地址取设备连接，每个地址一个 {@link ZalriViaBle}
 */
public class BleConnection {

    public static ZalriViaBle get(String address) {
        return ZalriViaBle.getInstance(address);
    }
}
