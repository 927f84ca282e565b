/*
 * Registers the device module at app start: loading this class first asks ModuleLoader to load the
 * MQTT lifecycle, then onCreate registers DeviceSDK with LibraryRegistry, and onTerminate does
 * nothing.
 */
package com.calsalio.device;

import android.app.Application;

import com.calsalio.communitybase.ModuleLoader;
import com.calsalio.mqtt.sdk.MqttLifeCycle;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

/**
 * 蓝牙的模块
 */

public class DeviceLifeCycle implements IHLifeCycle {
    static {
        //预装载MQTT
        ModuleLoader.getInstance().load(MqttLifeCycle.class);
    }

    @Override
    public void onCreate(Application application) {
        //注册一个蓝牙的库 app启动 就注册蓝牙模块
        LibraryRegistry.register(DeviceSDK.class);


    }

    @Override
    public void onTerminate() {

    }
}
