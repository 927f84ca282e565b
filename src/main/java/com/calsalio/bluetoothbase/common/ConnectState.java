package com.calsalio.bluetoothbase.common;

/**
 * 通过 IConnectStatusCallback 上报的连接状态
 */
public enum ConnectState {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    READY(3),
    CONNECT_FAILURE(-1);

    private final int code;

    ConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ConnectState valueOf(int code) {
        for (ConnectState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return UNCONNECTED;
    }
}
