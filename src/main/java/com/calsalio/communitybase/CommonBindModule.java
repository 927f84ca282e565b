package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.util.Logc;

/**
 * 通用绑定模块：设备自己连上路由器，这里不发配网广播，
 * 只监听设备的UDP广播并走通用的绑定流程（见AbstractModuleConfig）。
 * BindUIServiceImpl把它注册在多个模组ID下。
 */
public class CommonBindModule extends AbstractModuleConfig {

    public static final int MODULE_ID = 12;

    @Override
    public void startConfig(Activity activity, String ssid, String password) throws Exception {
        Logc.d("uu## CommonBindModule.startConfig ssid=" + ssid);
    }

    @Override
    public void stopConfig() {
        Logc.d("uu## CommonBindModule.stopConfig");
    }

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }
}
