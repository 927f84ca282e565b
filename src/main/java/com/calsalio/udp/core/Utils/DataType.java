package com.calsalio.udp.core.Utils;

/**
 * 局域网协议类型：HET私有协议（0xF2帧头）或开放平台协议（0x5A帧头）
 */
public enum DataType {
    HET,
    OPEN
}
