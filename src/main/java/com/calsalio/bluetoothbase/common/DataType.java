package com.calsalio.bluetoothbase.common;

/**
 * 回调所监听的数据方向
 */
public enum DataType {
    /**
     * 通知/指示收到的数据
     */
    IN,
    /**
     * 写特征值或描述符的结果
     */
    OUT,
    /**
     * 读特征值的结果
     */
    READ
}
