package com.calsalio.bind.sdk;

/**
 * 绑定流程的全局开关
 */
public class BindManager {

    private static volatile BindManager instance;

    /**
     * AP热点已由用户手动连好，配网时不再主动重连热点
     */
    private boolean apFitSet;
    /**
     * 本地模式：不向服务器取热点密码等配置，直接用产品自带的
     */
    private boolean localMode;
    /**
     * 用户已允许后台定位（Android 10 起扫描WiFi需要）
     */
    private boolean backgroundLocationAllowed;

    public static BindManager getInstance() {
        if (instance == null) {
            synchronized (BindManager.class) {
                if (instance == null) {
                    instance = new BindManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始新的绑定前恢复默认
     */
    public void init() {
        apFitSet = false;
    }

    public boolean isApFitSet() {
        return apFitSet;
    }

    public void setApFitSet(boolean apFitSet) {
        this.apFitSet = apFitSet;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isBackgroundLocationAllowed() {
        return backgroundLocationAllowed;
    }

    public void setBackgroundLocationAllowed(boolean backgroundLocationAllowed) {
        this.backgroundLocationAllowed = backgroundLocationAllowed;
    }
}
