package com.calsalio.bluetoothbase.common;

/**
 * 设备连接过程的状态
 */
public enum State {
    DISCONNECT,
    CONNECT_PROCESS,
    CONNECT_SUCCESS,
    CONNECT_FAILURE,
    CONNECT_TIMEOUT
}
