/*
 * Keeps one device's screen in step with the server and with MQTT pushes, and sends control
 * commands for that device. onCreate stores the device, fetches its protocol, listens for logout
 * and subscribes to the device's MQTT topic. onResume queues a config/run/error fetch on a small
 * pool and reports the stored online status. The MQTT listener and the fetch callbacks all feed
 * OnUpdateInView, and send reports through ICtrlCallback. The device field set in onCreate is
 * shared by every path, so other calls before onCreate either return early or fail; stopMqtt and
 * onDestroy undo the subscription and shut the pool down.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.communitybase.MqttTopicManager;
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
 * One instance serves a single device, and every fetch, callback and MQTT filter reads the device
 * field. View callbacks are dropped silently while onUpdateInView is unset, so setOnUpdateInView
 * should come before onResume.
 */
public class NbControlDelegate {

    private final String TAG = NbControlDelegate.class.getSimpleName();

    /**
     * 设备
     */
    private DeviceBean device = null;
    private boolean isSupportUdp = true;
    /**
     * The three fetch flags start true, so all three server fetches run unless getDeviceConfig has
     * loaded a config that switches some of them off.
     */
    private boolean isSupportConfigData = true;
    private boolean isSupportRunData = true;
    private boolean isSupportErrorData = true;
    private boolean supportUdp = true;
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * 用于更新到view上
     */
    private OnUpdateInView onUpdateInView;
    /**
     * Told about the re-read config and run protocols after getProtocolData saves a new protocol.
     * When it is null the protocol is still saved, but no one is notified.
     */
    private IDevProtocolComplete devProtocolComplete;
    /**
     * Stays null until getDeviceConfig parses a non-empty value; the public getter returns it as
     * it is.
     */
    private DeviceConfigBean deviceConfig;
    /**
     * Holds the pool that runs fetch tasks; stopMqtt shuts it down.
     */
    private ExecutorService singleThreadExecutor;


    /**
     *
     * 获取服务器的数据
     *
     */

    private void getDataFromServer() {

        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            // This is a fixed pool of three threads with an unbounded queue. It is created lazily
            // on the first resume, reused after that, and created again once it has been shut down.
            singleThreadExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        }

        // The flags are read when the task runs on a pool thread, not when it is queued. A config
        // loaded in between therefore still takes effect.
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                if (isSupportConfigData) {
                    getConfigFromServer();
                }
                if (isSupportRunData) {
                    getRunFromServer();
                }
                if (isSupportErrorData) {
                    getErrorFromServer();
                }
            }
        };
        // Each onResume queues one more task, so with three threads up to three fetch rounds can
        // be in progress at once.
        singleThreadExecutor.execute(fetchTask);
    }


    /**
     * 获取设备byte协议数据
     */
    private void getProtocolData(final DeviceBean device) {
        if (device == null) {
            return;
        }

        int productId = device.getProductId();

        // The local encoding of the device is sent with the product id. A non-null response
        // replaces the stored protocol.
        String xmlVFile = ProtocolManager.getInstance().encodeDeviceBean(AppDelegate.getAppContext(), device);

        DeviceApi.getApi()
                .getProtocolListByProductId(String.valueOf(productId), xmlVFile, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String protocolString) {
                        if (protocolString != null) {//更新本地协议
                            // The getters re-read from ProtocolManager after the save, so
                            // listeners receive this product's protocols as just stored.
                            ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), protocolString);
                            if (devProtocolComplete != null) {
                                devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                                devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed; there is no retry, and the previously stored
                        // protocol stays in use.
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }


    private void noThisDeviceError(String deviceId) {
        // The id passed along is the response data as a string, or null when the response carried
        // no data.
        if (onUpdateInView != null)
            onUpdateInView.onNoThisDeviceError(deviceId);
    }




    private void registerRxMsg(String deviceID) {
        // deviceID only appears in this log line. The same listener instance is added for any
        // device, and it filters messages itself in onMqttReceive.
        Logc.print("mqtt", deviceID + "TYPE_DEVICE_CONTROL");
        MqttListenerManager.getInstance().addDataListener(onDevMqttListener);
    }

    /**
     * 初始化mqtt
     */
    private void startMqtt() {

        Logc.print(TAG, "startMqtt");

        // Nothing is subscribed when the device or its id is missing, which is always the case
        // before onCreate.
        if (device != null) {
            String deviceID = device.getDeviceId();

            if (!TextUtils.isEmpty(deviceID)) {

                registerRxMsg(deviceID);

                MqttTopicManager.getInstance().subscribeTopic(deviceID, "TYPE_DEVICE_CONTROL");

            }
        }
    }


    /**
     * Code 0 with data pushes the data, re-serialized to JSON, to updateConfig. Code 100022000
     * reports the device through noThisDeviceError. Any other code is ignored, and request errors
     * are only logged.
     */
    public void getConfigFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi()
                .getConfig(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> objectApiResult) {
                        if (objectApiResult == null) {
                            return;
                        }
                        if (objectApiResult.getCode() == 0) {
                            if (objectApiResult.getData() != null) {
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(objectApiResult.getData()));
                                }
                            }
                        } else if (objectApiResult.getCode() == 100022000) {//非当前用户
                            noThisDeviceError(objectApiResult.getData() != null ? objectApiResult.getData().toString() : null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.print(TAG, throwable.toString());
                    }
                });
    }


    /**
     * Returns the stored config protocol for the device's product id, or null before onCreate.
     */
    public String getConfigJson() {
        if (device == null) {
            return null;
        }
        String masterMac = device.getDeviceCode();
        return ProtocolManager.getInstance().getConfigProtocol(device.getProductId());
    }

    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Handles the same codes as getConfigFromServer, except that code 0 reaches updateWarm without
     * a check that the data is non-null.
     */
    public void getErrorFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi()
                .getErrorData(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> objectApiResult) {
                        if (objectApiResult == null) {
                            return;
                        }
                        if (objectApiResult.getCode() == 0) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(objectApiResult.getData()));
                            }
                        } else if (objectApiResult.getCode() == 100022000) {//非当前用户
                            noThisDeviceError(objectApiResult.getData() != null ? objectApiResult.getData().toString() : null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.print(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Besides data and the not-this-user code, code 100022006 marks the device offline. The view
     * hears about it only on a change: if the status is already OFFLINE, a second response just
     * logs the warning.
     */
    public void getRunFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi()
                .getRun(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> objectApiResult) {
                        if (objectApiResult == null) {
                            return;
                        }
                        if (objectApiResult.getCode() == 0) {
                            if (onUpdateInView != null && objectApiResult.getData() != null) {
                                onUpdateInView.updateRun(GsonUtil.getInstance().toJson(objectApiResult.getData()));
                            }
                        } else if (objectApiResult.getCode() == 100022006) {//离线
                            Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (onUpdateInView != null)
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (objectApiResult.getCode() == 100022000) {//非当前用户
                            noThisDeviceError(objectApiResult.getData() != null ? objectApiResult.getData().toString() : null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Every request error reaches updateError first. An UnknownHostException
                        // also marks the device offline under the same change-only rule, and a
                        // ServerException has its code and message logged.
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(throwable);
                        }

                        if (throwable instanceof UnknownHostException) {
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (onUpdateInView != null)
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (throwable instanceof ServerException) {
                            int errorCode = ((ServerException) throwable).getErrCode();
                            String errorMsg = ((ServerException) throwable).getMessage();
                            Logc.print(TAG, "########## code:" + errorCode + " msg:" + errorMsg);
                        }
                    }
                });
    }

    public String getRunJson() {
        if (device == null) {
            return null;
        }
        String masterMac = device.getDeviceCode();
        return ProtocolManager.getInstance().getRunProtocol(device.getProductId());
    }

    /**
     * A null device leaves the delegate unregistered and unsubscribed. Otherwise the protocol
     * fetch starts first, then the logout listener is registered, then MQTT starts.
     */
    public void onCreate(DeviceBean device) {
        Logc.print("### NbControlDelegate.onCreate..实例化对象 ");
        if (device == null) {
            return;
        }
        this.device = device;
        getProtocolData(this.device);
        // The listener is registered under this class as key, which is the key onDestroy clears.
        // Logout stops MQTT and the pool but keeps the device, so a later onResume still fetches,
        // on a new pool.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                stopMqtt();
            }
        }, NbControlDelegate.class);
        startMqtt();
    }

    public void onDestroy() {
        // Unsubscribes and shuts the pool down before removing the logout listener.
        stopMqtt();
        RxBus.getInstance().clear(NbControlDelegate.class);
    }

    public void onPause() {
        Logc.print(TAG, "### Delegate..onPause ");
    }

    public void onResume() {
        Logc.print(TAG, "### Delegate..onResume ");
        // The fetch is queued before the stored status is reported. Status values other than
        // SERVER_ONLINE and OFFLINE send no status update to the view.
        getDataFromServer();
        if (device != null) {
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {//在线
                if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {//离线
                if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            }
        }
    }

    /**
     * The callback must be non-null for the two early failures. Map serialization happens under
     * this lock, and the nested send(String) takes the same monitor again, which is reentrant.
     */
    public synchronized void send(Map map, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        String json = GsonUtil.getInstance().toJson(map);
        send(json, callback);
    }


    /**
     * Only used after a protocol download in getProtocolData.
     */
    public void setDevProtocolComplete(IDevProtocolComplete callback) {
        this.devProtocolComplete = callback;
    }

    /**
     * 设置view回调接口
     *
     * @param onUpdateInView
     */
    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    /**
     * Every step depends on a device with a non-empty id. Without one, even the fetch pool is left
     * running.
     */
    public void stopMqtt() {

        Logc.print(TAG, "stopMqtt");

        if (device != null) {
            String deviceID = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceID)) {
                MqttTopicManager.getInstance().unsubscribeTopic(deviceID, "TYPE_DEVICE_CONTROL");
                String key = deviceID + "TYPE_DEVICE_CONTROL";
                MqttListenerManager.getInstance().removeDataListener(onDevMqttListener);
                // The fetch pool is shut down here. A later call to getDataFromServer creates a
                // new pool.
                if (singleThreadExecutor != null) {
                    if (!singleThreadExecutor.isShutdown()) {
                        singleThreadExecutor.shutdown();
                    }
                }
            }
        }
    }


    /**
     * Loads per-product flags that switch the server fetches on or off.
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi()
                .getDeviceConfig(String.valueOf(productId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                            String json = digitalBean.getValue();
                            deviceConfig = GsonUtil.getInstance().toObject(json, DeviceConfigBean.class);
                            if (deviceConfig != null) {
                                DeviceConfigBean.DevicedataBean data = deviceConfig.getDevicedata();
                                if (data != null) {
                                    // A value of 0 means supported: configdata 0 gives true, and
                                    // configdata 1 (or any non-zero value) gives false and skips
                                    // getConfigFromServer on the next run.
                                    isSupportConfigData = (data.getConfigdata() == 0);
                                    isSupportRunData = (data.getRundata() == 0);
                                    isSupportErrorData = (data.getErrordata() == 0);
                                    // Only datatype exactly 1 clears isSupportUdp; 0, 2 or any
                                    // other value keeps it true.
                                    isSupportUdp = (data.getDatatype() != 1);//是否支持UDP控制
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed, and the flags keep whatever values they last had.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 控制设备
     *
     * @param json
     * @param callback
     */
    public synchronized void send(String json, final ICtrlCallback callback) {

        // As in send(Map), the callback is required for these early failures, although the request
        // callbacks below check it for null.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        //控制设备
        Logc.info("大循环发送数据");

        {
            PacketDataBean packetDataBean = new PacketDataBean();
            packetDataBean.setJson(json);
            if (device != null) {
                packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                packetDataBean.setDeviceMac(device.getMacAddress());
            }
            // The JSON is wrapped with the device's type, subtype and MAC for encoding. If
            // encoding yields an empty or null string, the raw JSON is sent instead.
            String hex = ProtocolManager.getInstance().encodePacket(packetDataBean);

            if (!TextUtils.isEmpty(hex)) {
                json = hex;
            }

            // The device id, the fixed string "4" and the payload go to the server. Code 0 reports
            // success, and any other code fails with the server's message.
            DeviceApi.getApi().setOfflineConfig(device.getDeviceId(), "4", json)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> stringApiResult) {
                            // A null result calls neither onSucess nor onFailed, so the caller
                            // never hears back.
                            if (stringApiResult != null && callback != null) {
                                if (stringApiResult.getCode() == 0) {
                                    callback.onSucess();
                                } else {
                                    callback.onFailed(new Exception(stringApiResult.getMsg()));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Transport errors are logged and passed unchanged to the callback.
                            Logc.error("大循环发送数据 失败", throwable.toString());
                            if (callback != null) {
                                callback.onFailed(throwable);
                            }
                        }
                    });
        }
    }


    /**
     * Created once with the instance, so addDataListener and removeDataListener receive the same
     * object and removal can find it.
     */
    private OnMqttDataListener onDevMqttListener = new OnMqttDataListener() {
        @Override
        public void onMqttReceive(MqttMsgData msgData) {
            // The manager may deliver messages for any subscribed device. Matching ignores case,
            // so "AB12" and "ab12" count as the same id.
            if (msgData == null) {
                return;
            }

            // only accept messages addressed to this device
            if (device == null || TextUtils.isEmpty(msgData.getDeviceId())
                    || TextUtils.isEmpty(device.getDeviceId())
                    || !device.getDeviceId().equalsIgnoreCase(msgData.getDeviceId())) {
                return;
            }

            // Codes 100, 101 and 102 pass the raw JSON to updateConfig, updateRun and updateWarm
            // in turn, and 110 carries online status.
            int code = msgData.getCode();
            if (code == 100) {//配置
                String json = msgData.getJsonData();
                Logc.print(TAG + "mqtt config data", json);
                if (onUpdateInView != null) {
                    onUpdateInView.updateConfig(json);
                }
            } else if (code == 101) {//运行
                String json = msgData.getJsonData();
                Logc.print(TAG + "mqtt run data", json);
                if (onUpdateInView != null) {
                    onUpdateInView.updateRun(json);
                }
            } else if (code == 102) {//错误
                String json = msgData.getJsonData();
                Logc.print(TAG + "mqtt error data", json);
                if (onUpdateInView != null) {
                    onUpdateInView.updateWarm(json);
                }
            } else if (code == 110) {//在线离线
                String json = msgData.getJsonData();
                // Status is found by substring. A payload containing neither marker changes
                // nothing, and unlike the server paths the device's stored status is not updated.
                if (json.contains("onlineStatus=1")) {//在线
                    if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                } else if (json.contains("onlineStatus=2")) {//不在线
                    if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            } else {//错误
                // Any other code, including unknown ones, reaches the view as an error built from
                // the message's errMsg.
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(msgData.getErrMsg()));
                }
            }
        }
    };
}
