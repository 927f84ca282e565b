package com.calsalio.ap.sdk;

import android.content.Context;

/**
 * AP配网的全局设置：自动连热点的次数，以及连不上时的处理（如提示用户手动连接）
 */
public class ApSdkManager {

    public interface OnApConnectFailedHandler {
        /**
         * 返回true继续等待连接，false按超时处理
         */
        boolean onApConnectFailed(Context context, String ssid, String password);
    }

    private static volatile ApSdkManager instance;
    private int apConnectCount = 3;
    private OnApConnectFailedHandler apConnectFailedHandler;

    public static ApSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApSdkManager.class) {
                if (instance == null) {
                    instance = new ApSdkManager();
                }
            }
        }
        return instance;
    }

    public int getApConnectCount() {
        return apConnectCount;
    }

    public void setApConnectCount(int apConnectCount) {
        this.apConnectCount = apConnectCount;
    }

    public void setApConnectFailedHandler(OnApConnectFailedHandler apConnectFailedHandler) {
        this.apConnectFailedHandler = apConnectFailedHandler;
    }

    /**
     * 没有设置处理时按超时处理
     */
    public boolean handleApConnectFailed(Context context, String ssid, String password) {
        OnApConnectFailedHandler handler = apConnectFailedHandler;
        return handler != null && handler.onApConnectFailed(context, ssid, password);
    }
}
