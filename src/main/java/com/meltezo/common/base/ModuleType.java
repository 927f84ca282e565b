package com.meltezo.common.base;

/**
 * clink 产品的配网模组类型
 */
public enum ModuleType {
    WIFI,
    BLE,
    GSM,
    DIRECT
}
