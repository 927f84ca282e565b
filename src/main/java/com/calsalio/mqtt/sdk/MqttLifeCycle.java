/*
 * Binds MQTT to the application lifecycle: onCreate starts the shared MqttTopicManager with the
 * application context and onTerminate stops it.
 */
package com.calsalio.mqtt.sdk;

import android.app.Application;

import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.sdk.IHLifeCycle;

/**
 * 建立公共模块的MqttLifeCycle对象，处理初始化mqtt工作。
 */
public class MqttLifeCycle implements IHLifeCycle{
    public MqttLifeCycle() {
    }

    @Override
    public void onCreate(Application app) {
        // A null app skips the start, but onTerminate still calls stop.
        if(app != null)
            MqttTopicManager.getInstance().start(app.getApplicationContext());
    }

    @Override
    public void onTerminate() {
        MqttTopicManager.getInstance().stop();
    }
}
