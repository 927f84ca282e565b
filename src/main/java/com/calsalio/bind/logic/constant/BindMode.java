package com.calsalio.bind.logic.constant;

/**
 * 产品的绑定方式：普通（扫描后绑定）、扫二维码、蓝牙
 */
public enum BindMode {
    NORMAL,
    QRCODE,
    BLE
}
