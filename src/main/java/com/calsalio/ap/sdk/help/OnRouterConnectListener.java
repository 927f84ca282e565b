package com.calsalio.ap.sdk.help;

import android.content.Context;

/**
 * @Desc WiFi连接监听接口
 */
public interface OnRouterConnectListener {
    /**
     * 控制接口
     * @param apContext
     * @param ip
     * @param internet
     * @return true 表示允许后续逻辑工作,false则表继续轮询并不进行后续逻辑处理
     */
    boolean onRouterConnected(Context apContext, String ip, boolean internet);


    /**
     * 获取连接方式
     */
    int getRouterConnectType();

}
