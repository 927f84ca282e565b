/*
 * Connects one device's control screen to the cloud service and to MQTT pushes. onCreate stores
 * the device, fetches and saves its protocol, listens for logout and subscribes to the device's
 * MQTT topic. onResume queues a fetch of config and run data on a small pool and re-announces the
 * cached online status. Pushed messages and server replies reach the screen through
 * onUpdateInView, and send encodes a command packet and posts it. Call setOnUpdateInView before
 * onCreate and onResume, because every result that arrives while it is null is dropped.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.library.mqtt.bean.MqttMsgData;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Desc: 大循环控制 （设备）
 */
public class ZigbeeControlDelegate {
    /**
     * Used as the log tag, and as a prefix for the MQTT payload log lines.
     */
    private final String TAG = ZigbeeControlDelegate.class.getSimpleName();
    /**
     * Every server reply and MQTT push checks this for null before calling it, so results that
     * come back before it is set are lost.
     */
    private OnUpdateInView onUpdateInView; //界面或当前类的回调处理
    /**
     * Only onCreate assigns this. Until then, fetches return early and send fails its callback.
     */
    private DeviceBean device = null;
    //标志位，数据类型不为1时为 true
    private boolean isSupportUdp = true;
    //标志位，该设备是否支持普通配置功能(0:支持 非0：不支持)
    private boolean isSupportConfigData = true;
    //标志位，该设备是否支持拉取运行数据功能(0:支持 非0：不支持)
    private boolean isSupportRunData = true;
    //标志位，该设备是否支持拉取故障告警数据功能(0:支持 非0：不支持)
    private boolean isSupportErrorData = true;
    private boolean supportUdp = true;
    /**
     * Notified only after a fetched protocol JSON has been saved.
     */
    private IDevProtocolComplete devProtocolComplete; //设备 协议配置接口
    private DeviceSendDataStrategy deviceSendDataStrategy; //设备数据发送策略
    /**
     * Holds the pool that runs fetch tasks. getDataFromServer creates it again whenever it is null
     * or shut down.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Filled by the getDeviceConfig(int) reply. It stays null until that reply parses.
     */
    private DeviceConfigBean deviceConfig;
    /**
     * 当前设备的 mqtt 监听者
     */
    private OnMqttDataListener onDevMqttListener = new OnMqttDataListener() {

        @Override
        public void onMqttReceive(MqttMsgData msgData) {
            // Null messages are ignored.
            if (msgData == null) return;
            //推送的设备id 不对
            String deviceId; //当前设备Id
            // A message is dropped only when both its device id and the current device id are
            // non-empty and they differ, ignoring case. For example, with current id "AB12",
            // "ab12" passes, "CD34" is dropped, and a message with an empty id passes.
            if (null != device && !TextUtils.isEmpty(msgData.getDeviceId())) {
                deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(msgData.getDeviceId()))
                    return;
            }

            // Code 100 carries config JSON and 101 carries run JSON. Any other code, 0 included,
            // goes to updateError with the message's errMsg wrapped in a Throwable.
            int jsType = msgData.getCode();
            if (jsType == 100) {
                String configJson = msgData.getJsonData();
                Logc.d(TAG + "mqtt config data", configJson);
                if (onUpdateInView != null) {
                    onUpdateInView.updateConfig(configJson);
                }
            } else if (jsType == 101) {
                String runJson = msgData.getJsonData();
                Logc.d(TAG + "mqtt run data", runJson);
                if (onUpdateInView != null) {
                    onUpdateInView.updateRun(runJson);
                }
            } else {
                //其它错误类型
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(msgData.getErrMsg()));
                }
            }
        }
    };

    //=========================================初始化获取配置 信息 ======================

    /**
     * 从服务器获取数据 (大循环接口：获取 配置 运行)
     */
    private void getDataFromServer() {
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            // The pool is created lazily. stopMqtt shuts it down, and it is created again here
            // when a later onResume asks for data, so execute never reaches a shut-down executor.
            singleThreadExecutor = new ThreadPoolExecutor(3, 3, 0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // The task reads the support flags when it runs, so flags changed later by getDeviceConfig
        // affect later fetches. Both flags start true, so both requests go out until a parsed
        // config clears them.
        Runnable fetchRunnable = new Runnable() {
            @Override
            public void run() {
                if (isSupportConfigData)
                    getConfigFromServer();
                if (isSupportRunData)
                    getRunFromServer();
            }
        };
        // The pool's queue is an unbounded LinkedBlockingQueue, and each onResume adds one task.
        singleThreadExecutor.execute(fetchRunnable);
    }

    /**
     * 获取设备协议数据
     *
     * @param device
     */
    private void getProtocolData(DeviceBean device) {
        // No request is made without a device.
        if (device == null) return;
        int productId = device.getProductId();
        // The locally stored protocol version is read first and sent with the product id.
        String curVersion = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), device);

        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), curVersion, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        // A null reply leaves the stored protocol untouched and skips the
                        // callbacks. Saving comes first so that getConfigJson and getRunJson read
                        // the protocol just stored.
                        if (json != null) {
                            ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), json);
                            if (null != devProtocolComplete) {
                                //回调数据
                                devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                                devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed. No view callback is made.
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Passes the description on as is, which may be null.
     */
    private void noThisDeviceError(String desc) {
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(desc);
        }
    }

    /**
     * Fetches the product's feature settings. The reply's value is a JSON string parsed into
     * DeviceConfigBean, and that parse sets the support flags.
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digitalBean) {
                if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                    String value = digitalBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean devicedata = deviceConfig.getDevicedata();
                        if (devicedata != null) {
                            //标志位，该设备是否支持普通配置功能(0:支持 非0：不支持)
                            isSupportConfigData = devicedata.getConfigdata() == 0;

                            //标志位，该设备是否支持拉取运行数据功能(0:支持 非0：不支持)
                            isSupportRunData = devicedata.getRundata() == 0;

                            //标志位，该设备是否支持拉取故障告警数据功能(0:支持 非0：不支持)
                            isSupportErrorData = devicedata.getErrordata() == 0;
                            // A datatype of 1 makes isSupportUdp false, and any other value makes
                            // it true.
                            isSupportUdp = devicedata.getDatatype() == 1 ? false : true;
                            if (!isSupportUdp) {
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /*
        请求 设备配置数据
         */
    public void getConfigFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getConfig(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> config) {
                        if (config != null) {
                            // Code 0 with non-null data is serialized back to JSON for the view.
                            // Code 100022000 reports a missing device using the data's toString.
                            // Other codes are ignored.
                            if (config.getCode() == 0) {
                                if (onUpdateInView != null && config.getData() != null)
                                    onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(config.getData()));
                            } else {
                                if (config.getCode() == 100022000)
                                    noThisDeviceError(config.getData() != null ? config.getData().toString() : null);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged here, unlike getRunFromServer, which also
                        // reports them to the view.
                        Logc.d(TAG, throwable.toString());
                    }
                });
    }

    /**
     * 获取xml配置信息 用于界面展示
     *
     * @return
     */
    public String getConfigJson() {
        // Returns null without a device. Otherwise it returns the stored config protocol for the
        // product id, which may be empty if getProtocolData has not saved one yet.
        if (null == device) return null;
        device.getDeviceCode();
        String configJson = ProtocolManager.getInstance().getConfigProtocol(device.getProductId());
        if (TextUtils.isEmpty(configJson)) {
        }
        return configJson;
    }

    /**
     * Returns null until the getDeviceConfig(int) reply has been parsed.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    public void getRunFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getRun(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        if (apiResult != null) {
                            // Code 0 gives run JSON, 100022006 means the device is offline, and
                            // 100022000 means there is no such device. Other codes are ignored.
                            if (apiResult.getCode() == 0) {
                                if (onUpdateInView != null && apiResult.getData() != null)
                                    onUpdateInView.updateRun(GsonUtil.getInstance().toJson(apiResult.getData()));
                            } else if (apiResult.getCode() == 100022006) {
                                Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                                // The status is changed and the view told only on a change to
                                // OFFLINE, so repeated offline replies cause a single
                                // updateDeviceStatus.
                                if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                    if (onUpdateInView != null) {
                                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                                    }
                                }
                            } else if (apiResult.getCode() == 100022000) {
                                noThisDeviceError(apiResult.getData() != null ? apiResult.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure reaches updateError. An UnknownHostException also marks
                        // the device offline under the same rule, while a ServerException's code
                        // and message are only logged.
                        throwable.printStackTrace();
                        if (onUpdateInView != null)
                            onUpdateInView.updateError(throwable);
                        if (throwable instanceof UnknownHostException) {
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            }
                        } else if (throwable instanceof ServerException) {
                            int code = ((ServerException) throwable).getErrCode();
                            String msg = throwable.getMessage();
                            Logc.d(TAG, "########## code:" + code + " msg:" + msg);
                        }
                    }
                });
    }

    public String getRunJson() {
        if (null == device) return null;
        device.getDeviceCode();
        // Same as getConfigJson, but returns the stored run protocol.
        return ProtocolManager.getInstance().getRunProtocol(device.getProductId());
    }

    //生命周期方法===============================================================

    public void onCreate(DeviceBean deviceState) {
        Logc.d("### ZigbeeControlDelegate.onCreate..实例化对象 ");
        // With a null argument nothing is registered, and the previous device is kept.
        if (null == deviceState) return;
        this.device = deviceState;

        //获取 协议xml数据
        getProtocolData(device);
        //监听退出登录，停止 mqtt
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                stopMqtt();
            }
        }, ZigbeeControlDelegate.class);

        //注册 mqtt 监听
        startMqtt();
    }

    public void onDestroy() {
        // MQTT is stopped before the bus handlers are cleared.
        stopMqtt();
        RxBus.getInstance().clear(ZigbeeControlDelegate.class);
    }

    public void onPause() {
        Logc.d(TAG, "### Delegate..onPause ");
    }

    public void onResume() {
        Logc.d(TAG, "### Delegate..onResume ");
        // The fetch is queued even without a device. Its tasks then return early.
        getDataFromServer();
        if (null != device) {
            // Only SERVER_ONLINE and OFFLINE are announced again. Other statuses produce no
            // callback.
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                }
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            }
        }
    }

    //==============主要操作 =======================================================
    public synchronized void send(Map param, final ICtrlCallback callback) {
        //发送数据 设置配置
        if (null == device) {
            // Both overloads are synchronized on this instance. The Map form checks the device and
            // the map, serializes the map and hands it to the String form, which checks the device
            // again. Only the request setup is locked, because the reply arrives through
            // subscribe.
            callback.onFailed(new Exception("device is null."));
        } else if (null == param) {
            callback.onFailed(new Exception("map is null."));
        } else {
            send(GsonUtil.getInstance().toJson(param), callback);
        }
    }

    public synchronized void send(String json, final ICtrlCallback callback) {
        if (null == device) {
            callback.onFailed(new Exception("device is null."));
        } else if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
        } else {
            Logc.i("大循环发送数据");
            // The packet carries the JSON together with the device type narrowed to short, the
            // subtype narrowed to byte, and the MAC address.
            PacketDataBean dataBean = new PacketDataBean();
            dataBean.setJson(json);
            if (null != device) {
                dataBean.setDeviceType((short) device.getDeviceTypeId());
                dataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                dataBean.setDeviceMac(device.getMacAddress());
            }

            // If encoding yields an empty string, the raw JSON is posted instead.
            String jsonTag = ProtocolManager.getInstance().encodePacket(dataBean);
            if (TextUtils.isEmpty(jsonTag)) {
                jsonTag = json;
            }

            // Posted with the fixed second argument "4". Result code 0 calls onSucess, any other
            // code calls onFailed with the server message, and a null result calls neither.
            DeviceApi.getApi().setConfig(device.getDeviceId(), "4", jsonTag)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> apiResult) {
                            if (apiResult != null && callback != null) {
                                if (apiResult.getCode() == 0) {
                                    callback.onSucess();
                                } else {
                                    callback.onFailed(new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logc.e("大循环发送数据 失败", throwable.toString());
                            if (callback != null) {
                                callback.onFailed(throwable);
                            }
                        }
                    });
        }
    }


    /**
     * mqtt 消息推送 （广播）
     */
    private void startMqtt() {
        Logc.d(TAG, "startMqtt " + device);
        if (null != device) {
            String deviceId = device.getDeviceId();
            Logc.d(TAG, "startMqtt deviceId:" + deviceId);
            // With an empty id, neither the listener nor the topic subscription is added.
            if (!TextUtils.isEmpty(deviceId)) {
                registerRxMsg(deviceId);
                // The listener is added first, so it is already in place when messages for the new
                // subscription begin to arrive.
                MqttTopicManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    /**
     * 停止mqtt 消息推送
     */
    public void stopMqtt() {
        Logc.d(TAG, "stopMqtt");
        if (null != device) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // The unsubscribe, the listener removal and the pool shutdown are all skipped when
                // the device or its id is missing.
                MqttTopicManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
                String eventStr = deviceId + "TYPE_DEVICE_CONTROL";
                MqttListenerManager.getInstance().removeDataListener(onDevMqttListener);
                // The executor is shut down here, and not in onDestroy. A later fetch creates a
                // new pool.
                if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                    singleThreadExecutor.shutdown();
                }
            }
        }
    }

    /**
     * 注册
     */
    private void registerRxMsg(String deviceId) {

        // The listener joins a global list and receives messages for every device. The device-id
        // check in onMqttReceive does the filtering.
        Logc.d("mqtt", deviceId + "TYPE_DEVICE_CONTROL");

        //说明 数据是 全局的
        MqttListenerManager.getInstance().addDataListener(onDevMqttListener);
    }

    /**
     * 外置数据监听
     *
     * @param onUpdateInView
     */
    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        // May be replaced at any time. Replies that arrive later use the newest value.
        this.onUpdateInView = onUpdateInView;
    }

    /**
     * 引入协议xml 文本信息回调
     *
     * @param devProtocolComplete
     */
    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        // Only getProtocolData reads this, after it saves a fetched protocol.
        this.devProtocolComplete = devProtocolComplete;
    }
}
