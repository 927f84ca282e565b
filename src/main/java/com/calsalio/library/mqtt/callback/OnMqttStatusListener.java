/*
 * Connection hooks: the link was lost with its cause, a delivery finished with an untyped token,
 * or a message arrived as MqData.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

public interface OnMqttStatusListener {
    /**
     * 掉线时,进行的处理
     * @param e
     */
    public  void connectionLost(Throwable e);
    public  void deliveryComplete(Object token);
    public  void messageArrived(MqData mqData);
}
