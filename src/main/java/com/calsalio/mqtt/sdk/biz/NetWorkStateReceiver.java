/*
 * Posts every network-change broadcast on RxManage, using MQTT_NETWORK_CHANGE as both tag and
 * payload, then asks MqttManager to reconnect if connected.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;

/**
 * 网络状态发生变化时通知监听，网络已连接时重连 MQTT
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    private final String networkChangeAction = "MQTT_NETWORK_CHANGE";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logc.info("网络状态发生变化");

        //网络状态发生变化，通知监听
        RxManage.getInstance().post(networkChangeAction, networkChangeAction);

        // While disconnected, no reconnect is attempted, though the event above is still posted.
        if (NetworkUtil.isConnected(context)) {
            MqttManager.getInstance().reconnect();
        }
    }
}
