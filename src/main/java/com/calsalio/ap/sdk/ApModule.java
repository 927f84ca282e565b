package com.calsalio.ap.sdk;

/**
 * 通用AP配网模组：手机连上设备热点后，把路由器信息发给设备，流程同 {@link ApSocketModule}
 */
public class ApModule extends ApSocketModule {

    public static final int MODULE_ID = 2;

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
