/*
 * Adds MQTT delivery on top of WiFiDeviceControlSDK. onInit runs the parent's init, does UDP setup
 * when isUdp is true, then calls startMqtt. startMqtt registers an RxManage handler under the tag
 * deviceId + "TYPE_DEVICE_CONTROL" and subscribes to the device's control topic. The handler
 * dispatches on message code to the base listener. onRelease calls the parent's release and then
 * stopMqtt, which unsubscribes and unregisters the same tag. Both steps do nothing when the bean
 * or its device id is missing.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import rx.functions.Action1;

public class MqttDeviceControlSDK extends WiFiDeviceControlSDK {
    public final String TAG = MqttDeviceControlSDK.class.getSimpleName();

    public MqttDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The parent releases first; the MQTT subscription and Rx handler are removed afterwards.
        stopMqtt();
    }

    /**
     * Does nothing and does not call the parent, so pausing leaves the MQTT subscription active.
     */
    @Override
    public void onPause() {
    }


    @Override
    protected void onInit(DeviceParamBean paramBean, DeviceJsonBean deviceJsonBean, boolean isUdp) {
        super.onInit(paramBean, deviceJsonBean, isUdp);
        // UDP setup happens only when isUdp is true, but MQTT is started in both cases.
        if (isUdp) {
            onUdpInit();
        }
        startMqtt();
    }

    protected void registerRxMsg(String deviceId) {
        // This tag must match the one built in stopMqtt, or the handler is never unregistered.
        String rxTag = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.debug("mqtt",rxTag);
        RxManage.getInstance().register(rxTag, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.print(TAG, o.toString());
                    // Assumes every non-null payload under this tag is an MqttMsgData; any other
                    // type throws ClassCastException here.
                    MqttMsgData msg = (MqttMsgData) o;

                    // 100:配置数据 101:运行数据 102:故障数据 110:在线状态
                    int code = msg.getCode();
                    if (code == 100) {
                        String data = msg.getJsonData();
                        Logc.debug(TAG+"mqtt config data",data);
                        // In UDP mode, config, run and error data are dropped; online status (code
                        // 110) is still forwarded.
                        if (null != onDeviceDataListener && !isUdp) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, data);
                        }
                    } else if (code == 101) {
                        String data = msg.getJsonData();
                        Logc.debug(TAG+"mqtt run data",data);
                        if (null != onDeviceDataListener && !isUdp) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, data);
                        }
                    } else if (code == 102) {
                        String data = msg.getJsonData();
                        Logc.debug(TAG+"mqtt error data",data);
                        if (!isUdp && null != onDeviceDataListener) {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, data);
                        }
                    } else if (code == 110) {
                        String data = msg.getJsonData();
                        // Status is found by substring match: text containing "onlineStatus=1"
                        // means online, "onlineStatus=2" means offline, and any other value is
                        // ignored.
                        if (data.contains("onlineStatus=1")) {
                            if (null != onDeviceDataListener) {
                                onDeviceDataListener.onDeviceOnLine();
                            }
                        } else if (data.contains("onlineStatus=2")) {
                            if (null != onDeviceDataListener) {
                                onDeviceDataListener.onDeviceOffLine();
                            }
                        }

                    } else {
                        // Any code other than 100, 101, 102 or 110 is reported as exception code
                        // -3 carrying the message's error text.
                        if (null != onDeviceDataListener) {
                            onDeviceDataListener.onDeviceException(-3, new Exception(msg.getErrMsg()));
                        }
                    }
                }
            }
        });
    }

    protected void startMqtt() {
        Logc.debug(TAG,"startMqtt");
        // With no bean or an empty device id, no handler is registered and no topic is subscribed.
        if (bean != null) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // The handler is registered before the topic is subscribed. stopMqtt undoes both
                // using the same device id.
                registerRxMsg(deviceId);
                MqttTopicManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }

    }

    protected void stopMqtt() {
        Logc.debug(TAG,"stopMqtt");
        if (bean != null) {
            String deviceId = bean.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // Unsubscribing comes first, then the handler under the matching tag is removed.
                MqttTopicManager.getInstance().unsubscribe( deviceId, "TYPE_DEVICE_CONTROL");
                String rxTag =  deviceId + "TYPE_DEVICE_CONTROL";
                RxManage.getInstance().unregister(rxTag);
            }
        }

    }
}
