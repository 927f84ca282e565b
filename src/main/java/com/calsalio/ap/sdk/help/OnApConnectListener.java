package com.calsalio.ap.sdk.help;

import android.content.Context;

/**
 * 连接设备热点的过程回调
 */
public interface OnApConnectListener {

    /**
     * 状态码与说明
     */
    void onApConnState(int state, String msg);

    /**
     * 多次连不上热点时调用；返回true继续尝试，false按超时处理
     */
    boolean onApConnectFailed(Context context, String ssid, String password);

    /**
     * 已连上热点，ip 为设备（网关）地址
     */
    void onApConnected(String ip);

    /**
     * 自动连接热点的次数，超过后调用 onApConnectFailed
     */
    int getApConnectCount();
}
