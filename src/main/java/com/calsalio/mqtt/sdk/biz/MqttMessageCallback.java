/*
 * Turns Paho MQTT callbacks into app events. Lost-connection and delivery-complete callbacks are
 * wrapped in MQDataBean and sent through MqttEventDispatcher; a lost connection with a cause also
 * calls reconnect(). Each arrived message is handled either on a fixed thread pool or on the
 * thread that delivered it, depending on the thread count given to the constructor. Handling first
 * parses device-control JSON and forwards any match to RxManage and MqttListenerManager, under a
 * topic looked up in MqttManager's callbacks map. It then dispatches the raw message and hands a
 * copy to the library MqttManager.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.base.RxManage;
import com.calsalio.communitybase.MqttConfigService;
import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.bean.TypedDataBean;
import com.calsalio.mqtt.sdk.observer.MqttEventDispatcher;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MqttMessageCallback implements MqttCallback {

    private final String logTag = MqttMessageCallback.class.getSimpleName();
    private final String typeKey = "type";
    private final String dataKey = "data";
    private final String deviceIdKey = "deviceId";
    private String clientId;
    private ContextWrapper contextWrapper;

    private ExecutorService executor = null;
    /**
     * Also picks the dispatch path in messageArrived; executor is non-null exactly when this is
     * greater than zero, since both are set only in the constructor.
     */
    private int threadCount = 0;//开启线程数量


    public MqttMessageCallback(String clientId, int threadCount) {
        this.clientId = clientId;
        this.threadCount = threadCount;
        // Zero or a negative count leaves executor null, so messages are handled synchronously on
        // the callback thread.
        if (threadCount>0){
            executor = Executors.newFixedThreadPool(threadCount);
        }
    }


    @Override
    public void connectionLost(Throwable throwable) {
        // A null cause skips logging and reconnect(), but the connection-lost event below is
        // dispatched in both cases.
        if (throwable != null) {
            Logc.error(logTag, "======>" + throwable.toString());
            reconnect();
        }
        MqttEventDispatcher.getInstance().dispatch(new MQDataBean(MQDataBean.TYPE_CONNECTION_LOST,throwable));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        MqttEventDispatcher.getInstance().dispatch(new MQDataBean(MQDataBean.TYPE_DELIVERY_COMPLETE,iMqttDeliveryToken));
    }

    @Override
    public void messageArrived(final String topic, final MqttMessage message) throws Exception {

        if (message != null) {
            Logc.debug("mqtt messageArrived >>>" + message.toString());

            // With more than one pool thread, handlers for consecutive messages can run
            // concurrently and finish out of order.
            if (threadCount>0){
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logc.debug("mqtt threadName >>>" + Thread.currentThread().getName());
                        handleArrivedMessage(topic,message);
                    }
                });
            }else{
                Logc.debug("mqtt notOpen thread threadName >>>" + Thread.currentThread().getName());
                handleArrivedMessage(topic,message);
            }

        }
    }

    /**
     * 处理MQTT返回的消息
     * @param topic
     * @param message
     */
    private void handleArrivedMessage(String topic,MqttMessage message){
        //控制消息处理

        parseMessage(message.toString());
        //原始消息
        MQDataBean mqttDataBean = new MQDataBean(MQDataBean.TYPE_MESSAGE_ARRIVED,topic,message);
        // One MqData holding topic, id, payload and QoS is shared by the dispatched event and the
        // library call.
        MqData mqData = new MqData();
        mqData.setTopic(topic);
        mqData.setMessageId(message.getId());
        mqData.setPayload(message.getPayload());
        mqData.setQos(message.getQos());
        mqttDataBean.setMqData(mqData);
        MqttEventDispatcher.getInstance().dispatch(mqttDataBean);
        //交给 mqtt library 处理
        com.calsalio.library.mqtt.MqttManager.getInstance().onMqttData(mqData);
    }

    /**
     * Acts only on a top-level object whose integer type is 1 and whose data object has deviceId.
     * Example: {"type":1,"data":{"deviceId":"d1","type":3,"data":{"k":1}}} looks up key
     * "d1TYPE_DEVICE_CONTROL"; if it maps to a non-empty topic, an MqttMsgData with code 101 and
     * jsonData {"k":1} is posted.
     */
    private void parseMessage(String mqttMessage) {
        if (!TextUtils.isEmpty(mqttMessage)){
            Logc.info("mqtt receive data" + mqttMessage);
            // Cheap substring check, so text without "type" anywhere is skipped before any JSON
            // parse.
            if (mqttMessage.contains("type")){
                try {
                    JSONObject dataObject = new JSONObject(mqttMessage);
                    new TypedDataBean<>();
                    if (dataObject.has(typeKey)){
                        // getInt throws JSONException if the value cannot be read as an int; that
                        // is caught below, so nothing is dispatched.
                        int type = dataObject.getInt(typeKey);
                        if (type==1 && dataObject.has(dataKey)){
                            // getJSONObject throws JSONException if data is not an object, and
                            // that is caught below.
                            JSONObject jsonObject = dataObject.getJSONObject(dataKey);
                            if (jsonObject.has(deviceIdKey)){
                                String deviceId = jsonObject.getString("deviceId");
                                if (deviceId!=null){

                                    // Keys are deviceId followed by a suffix such as
                                    // TYPE_DEVICE_CONTROL; the value found for the control key is
                                    // the topic used for forwarding.
                                    HashMap<String,String> callbacks = MqttManager.getInstance()
                                            .callbacks;
                                    if (callbacks!=null){
                                        if (callbacks.containsKey(deviceId+"TYPE_DEVICE_CONTROL")){
                                            String topic = callbacks.get(deviceId+"TYPE_DEVICE_CONTROL");
                                            if (!TextUtils.isEmpty(topic)){
                                                if (jsonObject.has("type")){
                                                    // The inner type selects the result code; if it is
                                                    // absent, processing ends with no dispatch.
                                                    int apiType = jsonObject.getInt("type");
                                                    String data = null;
                                                    if (jsonObject.has("data")){
                                                        // As with the outer data, a non-object value here
                                                        // throws JSONException and aborts the message before
                                                        // anything is posted.
                                                        JSONObject innerObject = jsonObject.getJSONObject("data");
                                                        data = innerObject.toString();
                                                    }

                                                    MqttMsgData msgData = new MqttMsgData();
                                                    msgData.setDeviceId(deviceId);
                                                    msgData.setTopic(topic);
                                                    // Mapping: 2→100, 3→101, 4→102 carry the inner data
                                                    // JSON; 5 and 7 both use code 110 and differ only in
                                                    // the onlineStatus text. Any other value still
                                                    // dispatches an MqttMsgData with only deviceId and
                                                    // topic set.
                                                    if (apiType == 2) {
                                                        msgData.setJsonData(data);
                                                        msgData.setCode(100);
                                                    } else if (apiType == 3) {
                                                        msgData.setJsonData(data);
                                                        msgData.setCode(101);
                                                    } else if (apiType == 4) {
                                                        msgData.setJsonData(data);
                                                        msgData.setCode(102);
                                                    } else if (apiType == 5) {
                                                        //设备上线
                                                        msgData.setJsonData("onlineStatus=1");
                                                        msgData.setCode(110);
                                                    } else if (apiType == 7) {
                                                        //设备离线
                                                        msgData.setJsonData("onlineStatus=2");
                                                        msgData.setCode(110);
                                                    }
                                                    Logc.info(logTag + "mqtt issue topic:" + topic + "," + msgData.toString());

                                                    //使用RxBus数据转发
                                                    RxManage.getInstance().post(topic, msgData);

                                                    //使用回调方式
                                                    MqttListenerManager.getInstance().dispatchMqttMessage(msgData);
                                                }
                                            }
                                        }
                                    }else if (MqttManager.getInstance().callbacks != null){
                                        //仅仅解析,不做回调
                                        if (!MqttManager.getInstance().callbacks.containsKey(deviceId + "TYPE_DEVICE_BIND_STAUTS")) {
                                            MqttManager.getInstance().callbacks
                                                    .containsKey(deviceId + "TYPE_DEVICE_ROM_UPDATE_PROGESS");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }catch (JsonSyntaxException e){
                    // Parse failures are only logged; handleArrivedMessage then goes on to
                    // dispatch the raw message.
                    Logc.error(logTag,e.toString());
                }catch (JSONException e){
                    Logc.error(logTag,e.toString());
                }
            }
        }
    }

    /**
     * Subscribes to the config source and calls MqttConnectionManager.stop() whenever it emits and
     * also when it errors, so a stop happens whichever way the request ends.
     */
    public void reconnect() {
        MqttConfigService.getInstance().getMqttConfig().subscribe(new Action1<MqttConnBean>() {
                                                                      @Override
                                                                      public void call(MqttConnBean mqttConnBean) {
                                                                          MqttConnectionManager.getInstance().stop();
                                                                      }
                                                                  },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error action tolerates a null throwable and still stops the
                        // connection manager.
                        if (throwable != null) {
                            throwable.printStackTrace();
                            Logc.error(logTag, throwable.getMessage());
                        }
                        MqttConnectionManager.getInstance().stop();
                    }
                });
    }
}
