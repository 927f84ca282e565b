/*
 * Singleton front for an IMqttSDK implementation, looked up lazily from LibraryRegistry, which
 * does the actual connecting and subscribing. The subscribe and unsubscribe methods keep a map
 * from device ID to callbacks and call setSubscribe with "0" to subscribe or "1" to unsubscribe,
 * plus a comma-separated list of message types. Incoming messages arrive at onMqttData. There
 * dispatchMessage parses the JSON and routes it by its inner type, both to that device's callbacks
 * of the matching interface and to callbacks registered under ALL_DEV_STATUS. The raw MqData then
 * goes to every OnMqttData listener. Any call that reaches the SDK throws until an implementation
 * is registered.
 */
package com.calsalio.library.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.library.mqtt.bean.DevMqData;
import com.calsalio.library.mqtt.bean.HeTMqData;
import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;
import com.calsalio.library.mqtt.callback.OnMqttData;
import com.calsalio.library.mqtt.callback.dev.OnDevBindMqCallback;
import com.calsalio.library.mqtt.callback.dev.OnDevDataMqCallback;
import com.calsalio.library.mqtt.callback.dev.OnDevFirewareUpdateMqCallback;
import com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback;
import com.calsalio.sdk.LibraryRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQTT 门户类
 * 目的：MQTT 连接，订阅，接收数据转发，方便订阅、取消订阅，接收消息操作统一管理
 */


public class MqttManager {

    /**
     * 订阅设备在线状态的所有设备的状态
     */
    public static final String ALL_DEV_STATUS = "all_dev_status";

    /**
     * 单例模式
     */
    private static MqttManager instance;

    /**
     * 业务方式对象
     */
    private IMqttSDK sdk;


    /**
     * Keyed only by device ID (or ALL_DEV_STATUS), not by type. One set therefore mixes callbacks
     * of every kind, and dispatchMessage picks among them by instanceof.
     */
    private Map<String, Set<OnDevBaseCallback>> callbacksByKey = new HashMap<>();

    /**
     * Static, so these raw-message listeners belong to the class. The synchronized instance
     * methods below are what read and change the set.
     */
    private static Set<OnMqttData> dataListeners = new HashSet<>();

    /**
     * 单例模式的私有构造
     */
    private MqttManager() {

    }

    /**
     * 单利的公共构造
     *
     * @return
     */
    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取业务协会对象
     *
     * @return
     */
    private IMqttSDK getSdk() {
        if (sdk == null) {
            // The registry is asked on each call until it returns an implementation; after that
            // the cached one is reused.
            sdk = LibraryRegistry.get(IMqttSDK.class);
        }
        if (sdk == null) {
            // Thrown from start, stop and every subscribe or unsubscribe call that gets past its
            // own input checks while no implementation is registered.
            throw new IllegalArgumentException("please call HLifeCycleManager." +
                    "getInstance().register(MqttLifeCycle.class) in your Application's onCreate Method");
        }
        return sdk;
    }


    /**
     * MQTT 开始连接
     *
     * @param context 上下文
     */
    public void start(Context context) {
        getSdk().startMqtt(context);
    }


    /**
     * MQTT连接 end
     */
    public void stop() {
        getSdk().stopMqtt();
    }


    /**
     * 取消订阅固件升级
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevFirewareUpdateMqCallback}
     */
    public void unsubscribeFirewareUpdate(String deviceId, OnDevBaseCallback cb) {
        // Type "6" matches subscribeFirewareUpdate, so the callback leaves the map and the SDK is
        // asked to drop that subscription.
        removeCallback("6", deviceId, cb);
    }


    /**
     * 取消订阅 APP 在线通知
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback}
     */
    public void unsubscribeDevice(String deviceId, OnDevBaseCallback cb) {

        // Passes the device ID where the other methods pass a type list, and leaves callbacksByKey
        // untouched.
        getSdk().setSubscribe("1", deviceId, cb);
    }

    /**
     * 订阅设备APP在线
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback}
     */
    public void subscribeDevice(String deviceId, OnDevBaseCallback cb) {

        // Goes straight to the SDK and records nothing in callbacksByKey, so dispatchMessage holds
        // no callback from this call.
        getSdk().setSubscribe("0", deviceId, cb);
    }

    /**
     * 取消绑定订阅消息
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevBindMqCallback}
     */
    public void unsubscribeBind(String deviceId, OnDevBaseCallback cb) {

        removeCallback("1", deviceId, cb);
    }

    /**
     * 移除设备监听callback
     *
     * @param types
     * @param deviceId
     * @param cb
     */
    private void removeCallback(String types, String deviceId, OnDevBaseCallback cb) {

        // A null or empty type list or device ID returns before any SDK call. A null cb is not
        // checked here and is passed on as is.
        if (types == null || types.equalsIgnoreCase("") || deviceId == null || deviceId.equalsIgnoreCase("")) {
            return;
        }
        // cb is removed from the set here; the entry is dropped once the set is empty.
        Set<OnDevBaseCallback> callbacks = callbacksByKey.get(deviceId);
        if (callbacks != null) {
            callbacks.remove(cb);
        }
        // Also drops a key whose set was already empty, so no empty set stays in the map.
        if (callbacks == null || callbacks.isEmpty()) {
            callbacksByKey.remove(deviceId);
        }
        // Sent even when cb was never registered or other callbacks for this device remain.
        // Example: removing one of two data callbacks for d1 still asks the SDK to unsubscribe
        // "2,3,4".
        getSdk().setSubscribe("1", types, cb);
    }

    /**
     * 订阅所有设备的在线，离线状态
     *
     * @param cb 设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback}
     */
    public void subscribeAllStatus(OnDevStatusMqCallback cb) {
        // ALL_DEV_STATUS is stored like a device ID. dispatchMessage then looks it up separately
        // for every device's online and offline messages.
        subscribeStatus(ALL_DEV_STATUS, cb);
    }

    /**
     * 订阅指定设备的APP的在线，离线状态
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback}
     */
    public void subscribeStatus(final String deviceId, OnDevStatusMqCallback cb) {
        // Types 5 and 7 are the online and offline messages that dispatchMessage routes to
        // OnDevStatusMqCallback.
        addCallback("5,7", deviceId, cb);
    }


    /**
     * 订阅设备数据，报警，错误
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevDataMqCallback}
     */
    public void subscribeData(String deviceId, OnDevDataMqCallback cb) {

        // Types 2, 3 and 4 reach onDevConfigData, onDevRunData and onDevErrData respectively.
        addCallback("2,3,4", deviceId, cb);
    }

    /**
     * 取消订阅指定设备的在线，离线状态
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevStatusMqCallback}
     */
    public void unsubscribeStatus(final String deviceId, OnDevBaseCallback cb) {
        removeCallback("5,7", deviceId, cb);
    }


    /**
     * 订阅绑定消息 {@link  com.calsalio.library.mqtt.callback.dev.OnDevBindMqCallback}
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevBindMqCallback}
     */
    public void subscribeBind(String deviceId, OnDevBindMqCallback cb) {

        // Type 1 messages reach onBindMqData with the whole DevMqData.
        addCallback("1", deviceId, cb);
    }

    /**
     * 订阅固件升级 {@link  com.calsalio.library.mqtt.callback.dev.OnDevFirewareUpdateMqCallback}
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevFirewareUpdateMqCallback}
     */
    public void subscribeFirewareUpdate(String deviceId, OnDevFirewareUpdateMqCallback cb) {

        // Type 6 messages reach onDevUpgrade with the whole DevMqData.
        addCallback("6", deviceId, cb);
    }


    /**
     * 取消订阅，错误，数据
     *
     * @param deviceId 设备ID
     * @param cb       设备连接回调 {@link com.calsalio.library.mqtt.callback.dev.OnDevDataMqCallback}
     */
    public void unsubscribeData(String deviceId, OnDevBaseCallback cb) {

        removeCallback("2,3,4", deviceId, cb);
    }


    /**
     * 添加设备监听callback
     *
     * @param types
     * @param deviceId
     * @param cb {@link com.calsalio.library.mqtt.callback.OnDevBaseCallback}
     */
    private void addCallback(String types, String deviceId, OnDevBaseCallback cb) {
        // Unlike removeCallback, this rejects a null cb before touching the map or the SDK.
        if (types == null || types.equalsIgnoreCase("") || deviceId == null || deviceId.equalsIgnoreCase("") || cb == null) {
            return;
        }
        Set<OnDevBaseCallback> callbacks = callbacksByKey.get(deviceId);
        // The first callback for a device creates its set. put then stores the same set again when
        // it already existed.
        if (callbacks == null) {
            callbacks = new HashSet<>();
        }
        // Adding the same callback twice keeps one copy, so it is notified once per message.
        callbacks.add(cb);
        callbacksByKey.put(deviceId, callbacks);
        // Each add calls the SDK again, even for a device already subscribed to these types.
        getSdk().setSubscribe("0", types, cb);
    }

    /**
     * 转发数据
     *
     * @param mqData
     */
    private void dispatchMessage(MqData mqData) {

        if (mqData == null) {
            return;
        }
        // An empty message ends routing here, but onMqttData still forwards the MqData to the raw
        // listeners.
        final String message = mqData.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Malformed JSON throws JSONException, which is caught below, so no callback runs for
            // that message.
            JSONObject jsonObject = new JSONObject(message);
            HeTMqData hetMqData = new HeTMqData();
            hetMqData.setJson(message);
            if (jsonObject.has("type")) {
                hetMqData.setType(jsonObject.getInt("type"));
            }
            if (jsonObject.has("timestamp")) {
                hetMqData.setTimestamp(jsonObject.getLong("timestamp"));
            }
            // Expected shape:
            // {"type":..,"timestamp":..,"data":{"deviceId":"d1","type":3,"data":{...}}}. Without
            // the outer data key, no callback is called.
            if (jsonObject.has("data")) {
                JSONObject _data = jsonObject.getJSONObject("data");
                hetMqData.setData(_data);
                DevMqData data = new DevMqData();
                String devJson;
                // The innermost data object, turned into a string, is what the data callbacks
                // receive through getJson.
                if (_data.has("data")) {
                    devJson = _data.getJSONObject("data").toString();
                    data.setData(_data.getJSONObject("data"));
                    data.setJson(devJson);
                }
                if (_data.has("type")) {
                    // getInt throws JSONException when type is not numeric, which drops the whole
                    // message.
                    data.setType(_data.getInt("type"));
                }
                if (_data.has("deviceId")) {
                    data.setDeviceId(_data.getString("deviceId"));
                }
                String deviceId = data.getDeviceId();

                // A message without a deviceId is dropped before the ALL_DEV_STATUS callbacks as
                // well.
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }

                Set<OnDevBaseCallback> callbacks = callbacksByKey.get(deviceId);
                if (callbacks != null) {
                    // Types outside 1 to 7 are ignored here.
                    switch (data.getType()) {
                        // Each case walks the device's whole set and filters by interface. A
                        // callback that implements several interfaces gets every kind it matches.
                        case 5:
                            // 设备APP监听上线通知
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevStatusMqCallback) {
                                    ((OnDevStatusMqCallback) cb).onDevStatus(data.getDeviceId(), true);
                                }
                            }
                            break;

                        case 7:
                            // 设备APP监听离线通知
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevStatusMqCallback) {
                                    ((OnDevStatusMqCallback) cb).onDevStatus(data.getDeviceId(), false);
                                }
                            }
                            break;

                        // Bind and firmware callbacks receive the whole DevMqData, while the data
                        // callbacks receive only its JSON string.
                        case 1:
                            // 设备绑定
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevBindMqCallback) {
                                    ((OnDevBindMqCallback) cb).onBindMqData(data);
                                }
                            }
                            break;

                        case 3:
                            // 设备数据
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) cb).onDevRunData(data.getJson());
                                }
                            }
                            break;
                        case 4:
                            // 设备错误
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) cb).onDevErrData(data.getJson());
                                }
                            }
                            break;
                        case 2:
                            // config
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) cb).onDevConfigData(data.getJson());
                                }
                            }
                            break;

                        case 6:
                            // fireware update status
                            for (OnDevBaseCallback cb : callbacks) {
                                if (cb instanceof OnDevFirewareUpdateMqCallback) {
                                    ((OnDevFirewareUpdateMqCallback) cb).onDevUpgrade(data);
                                }
                            }
                            break;
                    }
                }

                // All-device status callbacks get only types 5 and 7; type 5 is reported as online.
                callbacks = callbacksByKey.get(ALL_DEV_STATUS);
                // Example: {"type":7,"deviceId":"d1"} inside data first calls onDevStatus("d1",
                // false) on d1's status callbacks and then on each ALL_DEV_STATUS one.
                if (callbacks != null && (data.getType() == 5 || data.getType() == 7)) {
                    for (OnDevBaseCallback cb : callbacks) {
                        if (cb instanceof OnDevStatusMqCallback) {
                            ((OnDevStatusMqCallback) cb).onDevStatus(data.getDeviceId(), data.getType() == 5);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures, including non-numeric type or timestamp fields, are printed and the
            // message skips every callback.
            e.printStackTrace();
        }
    }


    /**
     * A null listener is ignored, and each listener is kept once.
     */
    public synchronized void addDataListener(OnMqttData listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public synchronized void clearDataListeners() {
        dataListeners.clear();
    }

    /**
     * Callback routing runs first, then the raw MqData goes to each listener, all under the
     * instance lock. A listener must not add or remove data listeners from onMqttReceive, because
     * the set is iterated directly and changing a HashSet during the loop throws
     * ConcurrentModificationException.
     */
    public synchronized void onMqttData(MqData mqData) {
        dispatchMessage(mqData);
        if (mqData == null || dataListeners.isEmpty()) {
            return;
        }
        for (OnMqttData mqttData : dataListeners) {
            mqttData.onMqttReceive(mqData);
        }
    }

    public synchronized void removeDataListener(OnMqttData listener) {
        // Removing a null or unknown listener leaves the set unchanged.
        if (dataListeners.contains(listener)) {
            dataListeners.remove(listener);
        }
    }
}
