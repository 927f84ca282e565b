/*
 * Routes MQTT device-control messages for a ZigBee device to the UI listener. onInit ignores its
 * parameters and only starts MQTT. registerRxMsg subscribes to RxManage events under the given id
 * with TYPE_DEVICE_CONTROL appended and sorts each message by its code.
 */
package com.calsalio.device.sdk;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;

import rx.functions.Action1;

public class ZigBeeControlSDK extends MqttDeviceControlSDK
{

    public final String TAG = ZigBeeControlSDK.class.getSimpleName();

    public ZigBeeControlSDK(DeviceBean bean)
    {
        super(bean);
    }

    @Override
    protected void onInit(DeviceParamBean t, DeviceJsonBean j, boolean isSupportUdp)
    {
        startMqtt();
    }

    @Override
    protected void registerRxMsg(String mqttInfoId)
    {
        mqttInfoId = mqttInfoId + "TYPE_DEVICE_CONTROL";
        Logc.d("mqtt", mqttInfoId);
        RxManage.getInstance().register(mqttInfoId, new Action1<Object>()
        {
            @Override
            public void call(Object o)
            {
                if (o != null)
                {
                    Logc.e(TAG, o.toString());
                    // Every non-null event under this id is cast to MqttMsgData.
                    MqttMsgData msgData = (MqttMsgData) o;
                    int code = msgData.getCode();
                    String rs;
                    // Code 100 carries config JSON and 101 run JSON, both dropped while isUdp is
                    // set; any other code reports an exception with code -3 and the message's
                    // error text.
                    if (code == 100)
                    {
                        rs = msgData.getJsonData();
                        Logc.d(TAG + "mqtt config data", rs);
                        //回调返回给界面层
                        if (null != onDeviceDataListener && !isUdp)
                        {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, rs);
                        }
                    } else if (code == 101)
                    {
                        rs = msgData.getJsonData();
                        Logc.d(TAG + "mqtt run data", rs);
                        //回调返回给界面层
                        if (null != onDeviceDataListener && !isUdp)
                        {
                            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, rs);
                        }
                    } else
                    {
                        // Errors reach the listener even while isUdp is set.
                        if (onDeviceDataListener != null)
                        {
                            onDeviceDataListener.onDeviceException(-3, new Exception(msgData.getErrMsg()));
                        }
                    }
                }
            }
        });
    }
}
