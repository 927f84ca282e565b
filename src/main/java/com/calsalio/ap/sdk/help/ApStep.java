package com.calsalio.ap.sdk.help;

/**
 * AP配网工作线程所处的步骤
 */
public enum ApStep {
    /**
     * 扫描设备热点
     */
    SCANNING,
    /**
     * 连接设备热点
     */
    CONNECT,
    /**
     * 连回路由器
     */
    CONNROUTER,
    /**
     * 等待
     */
    WAIT,
    /**
     * 退出
     */
    EXIT
}
