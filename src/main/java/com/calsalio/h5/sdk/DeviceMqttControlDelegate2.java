/*
 * Controls one device through the cloud: once onCreate stores the device, MQTT pushes are routed
 * by message code to an OnUpdateInView listener, and outgoing commands are queued in a
 * DeviceSendDataStrategy whose released packets are posted through DeviceApi. Run status is pulled
 * by fetchRunStatus, queued once per resume on a small thread pool, and its reply updates the
 * device's online status and the view. The paused and receiving flags gate only the
 * IDeviceObserver callbacks. onPause, onResume and onDestroy mirror the host Activity, and
 * onDestroy unsubscribes, removes the listener and shuts the pool down.
 */
package com.calsalio.h5.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.library.mqtt.bean.MqttMsgData;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * onCreate has to run with a device before sending, because device and sendStrategy are assigned
 * only there; until then every send fails with device is null.
 */
public class DeviceMqttControlDelegate2 implements IDeviceObserver {




    private final String tag = DeviceMqttControlDelegate2.class.getSimpleName();

    /**
     * Static set of live delegates: onCreate adds this instance and onDestroy removes it, so an
     * instance stays reachable until onDestroy. In this class the set is read only for log output.
     */
    private static Set<DeviceMqttControlDelegate2> delegates = new HashSet<>();
    private OnUpdateInView viewListener = null; // 视图更新回调
    /**
     * Created in onCreate only when the device has a MAC address. While it is null, every send
     * method drops the packet without ever invoking its callback.
     */
    private DeviceSendDataStrategy sendStrategy;


    /**
     * Created lazily by schedulePoll with three fixed threads and an unbounded queue. Each task
     * submitted to it makes one fetchRunStatus call.
     */
    private ExecutorService executor;


    private DeviceBean device = null;

    /**
     * Set by onPause and by notifyNoThisDevice, and cleared by resume. It silences the observer
     * callbacks but not the MQTT listener.
     */
    private boolean paused = false;
    /**
     * Milliseconds after the latest loading send before timeoutTask clears the loading state.
     */
    private int timeoutMs = 5000;
    private Handler handler = new Handler(Looper.getMainLooper());

    // 接收、轮询控制开关
    private boolean receiving = true; // 初始默认打开
    private boolean pollingEnabled = true; // 初始默认打开



    /**
     * 接收mqtt数据回调
     */
    private OnMqttDataListener mqttListener = new OnMqttDataListener() {
        @Override
        public void onMqttReceive(MqttMsgData mqttMsgData) {
            if (mqttMsgData == null) {
                return;
            }

            // Pushes for another device are dropped when both ids are non-empty and differ,
            // compared case-insensitively. A push with no device id passes through to every
            // delegate whose listener is registered.
            if (device != null && !TextUtils.isEmpty(mqttMsgData.getDeviceId())) {
                String deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(mqttMsgData.getDeviceId())) {
                    return;
                }
            }
            Logc.i("mqtt.recv:" + mqttMsgData.toString());
            // Dispatch by code: 100 goes to updateConfig, 101 to updateRun, 102 to updateWarm, 110
            // to an online-status change, and any other code goes to updateError with the push's
            // error text. Unlike the observer callbacks, none of these branches checks paused or
            // receiving.
            int code = mqttMsgData.getCode();
            if (code == 100) { //mqtt 消息返回
                String data = mqttMsgData.getJsonData();
                Logc.debug(tag + " mqtt config data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateConfig(data);
                }
            } else if (code == 101) { //mqtt 消息返回
                String data = mqttMsgData.getJsonData();
                Logc.debug(tag + " mqtt run data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateRun(data);
                }
            } else if (code == 102) { //mqtt 消息返回
                String data = mqttMsgData.getJsonData();
                Logc.debug(tag + " mqtt error data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateWarm(data);
                }

            } else if (code == 110) {
                //在线离线状态改变通知
                String content = mqttMsgData.getJsonData();
                // The status is found by substring search in the raw payload: onlineStatus=1 maps
                // to SERVER_ONLINE, onlineStatus=2 maps to OFFLINE, and anything else changes
                // nothing. The device bean's own status is left as it was.
                if(content.contains("onlineStatus=1")){
                    if(viewListener != null) viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                } else if(content.contains("onlineStatus=2")) {
                    if(viewListener != null) viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }

            } else if (viewListener != null) {
                viewListener.updateError(new Throwable(mqttMsgData.getErrMsg()));
            }
        }

    };

    /**
     * Clears the pause and queues one status fetch, but only when the device has an id. A delegate
     * without one becomes unpaused without polling.
     */
    private void resume() {
        paused = false;
        if(device != null && !TextUtils.isEmpty(device.getDeviceId())) {
            schedulePoll();
        }
    }

    /**
     * Each call submits exactly one task, which fetches run status once unless pollingEnabled is
     * false. Nothing reschedules it.
     */
    private void schedulePoll() {
        if (executor == null || executor.isShutdown()) {
            // A pool shut down by stopMqtt is created again here.
            executor = new ThreadPoolExecutor(3, 3, 0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (pollingEnabled) {
                    fetchRunStatus();
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Removing the pending task first keeps a single timeout, measured from the most recent
     * loading send. Example: sends at 0 ms and 3000 ms clear loading at 8000 ms, not at 5000 ms.
     */
    private void restartTimeout() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * Adds the data listener and subscribes the device id under TYPE_DEVICE_CONTROL. A missing
     * device or an empty id skips both, so no MQTT pushes reach this delegate.
     */
    private void startMqtt() {
        Logc.debugWithTag(tag, "startMqtt");
        if (device == null) {
            return;
        }
        String deviceId = device.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        subscribeMqtt(deviceId);

        //设置订阅的类型
        MqttTopicManager.getInstance()
                .subscribe(deviceId, "TYPE_DEVICE_CONTROL");

    }

    /**
     * Undoes startMqtt and also shuts the poll executor down, but returns before doing any of it
     * when the device or its id is missing.
     */
    public void stopMqtt() {
        Logc.debugWithTag(tag, "stopMqtt");
        if (device == null) {
            return;
        }
        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        //设置订阅的类型
        MqttTopicManager.getInstance()
                .unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");

        MqttListenerManager.getInstance().removeDataListener(mqttListener);
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

    }

    @Override
    public String getTargetDeviceMacAddress() {
        if (device == null) {
            return null;
        }
        return device.getMacAddress();
    }

    @Override
    public void onConfigReceive(byte[] data, String receiveData) {
        // Observer callbacks are dropped while receiving is false or the delegate is paused, so
        // replies arriving between onPause and onResume are lost, not buffered.
        if (!receiving) {
            return;
        }
        if (paused) {
            return;
        }
        Logc.debugWithTag(DeviceMqttControlDelegate2.class.getSimpleName(), "onConfigReceive:" + receiveData);
        //指令回包-向control层通知的mqtt数据
        if (viewListener != null) {
            viewListener.updateConfig(receiveData);
        }
    }

    @Override
    public void onErrorReceive(byte[] data, String receiveData) {
        // Same receiving and paused gating as onConfigReceive.
        if (!receiving) {
            return;
        }
        if (paused) {
            return;
        }
        Logc.debugWithTag(DeviceMqttControlDelegate2.class.getSimpleName(), "onErrorReceive:" + receiveData);
        //指令回包-向control层通知的mqtt数据
        if (viewListener != null) {
            viewListener.updateWarm(receiveData);
        }
    }

    @Override
    public void onRunReceive(byte[] data, String receiveData) {
        if (!receiving) {
            return;
        }
        if (paused) {
            return;
        }
        Logc.debugWithTag(DeviceMqttControlDelegate2.class.getSimpleName(), "onRunReceive:" + receiveData);
        //指令回包-向control层通知的mqtt数据
        if (viewListener != null) {
            viewListener.updateRun(receiveData);
        }
        // A run report arriving while the device is marked OFFLINE triggers an immediate status
        // fetch on the calling thread. A successful reply then flips the status back to
        // SERVER_ONLINE.
        if(device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()){
            fetchRunStatus();
        }
    }


    /**
     * Activity.onDestroy
     */
    public void onDestroy() {
        // delegate生命周期
        DeviceMqttControlDelegate2.delegates.remove(this);
        Logc.debugWithTag(tag, "### DeviceMqttControlDelegate.onDestroy.." + "实例化对象 " + this + " delegateSets:" + delegates.toString());
        stopMqtt();
        RxBus.getInstance().clear(DeviceMqttControlDelegate2.class);
    }

    /**
     * Activity.onPause
     */
    public void onPause() {
        // Activity生命周期
        Logc.debugWithTag(tag, "### Delegate..onPause " + this + " isPause:" + paused);
        // Only the flag changes. The MQTT subscription and listener stay active while paused.
        paused = true;
    }

    /**
     * Activity.onResume
     */
    public void onResume() {
        // Activity生命周期
        Logc.debugWithTag(tag, "### Delegate..onResume ");
        // resume queues the fetch before the view is told the last known status. Statuses other
        // than SERVER_ONLINE and OFFLINE are not reported.
        resume();
        if (device != null) {
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (viewListener != null)
                    viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (viewListener != null)
                    viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            }

        }
    }


    /**
     * init data
     */
    public void onCreate(DeviceBean device, IDataConver dataConver) {
        // delegate生命周期
        DeviceMqttControlDelegate2.delegates.add(this);
        Logc.debug("### DeviceMqttControlDelegatee.onCreate.." + "实例化对象 " + this + " delegateSets:" + delegates.toString());
        // The instance is already in the registry when this early return leaves device,
        // sendStrategy and MQTT unset.
        if (device == null) {
            return;
        }

        this.device = device;

        // A device without a MAC address is still stored, so status fetches can run, but no send
        // strategy or MQTT subscription is created.
        if (TextUtils.isEmpty(device.getMacAddress())) {
            return;
        }
        this.sendStrategy = new DeviceSendDataStrategy(sendCallback);

        startMqtt();
    }

    /**
     * The parameter appears only in the log line. Filtering by device happens inside mqttListener.
     */
    private void subscribeMqtt(final String mac) {
        Logc.logWithTag("mqtt", mac + "TYPE_DEVICE_CONTROL");
        MqttListenerManager.getInstance().addDataListener(mqttListener);
    }

    /**
     * 视图回调
     */
    public void setViewListener(OnUpdateInView viewListener) {
        this.viewListener = viewListener;
    }

    public void setProtocolCompleteListener(IDevProtocolComplete listener) {

    }

    private void setLoading(boolean isLoading) {
        if (viewListener != null) {
            viewListener.setUpdateViewStatus(isLoading);
        }
    }

    /**
     * Serializes the map with Gson and then follows the sendJson path without a loading indicator.
     * The callback is dereferenced on failure, so it must not be null.
     */
    public synchronized void sendMap(Map map, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        String json = GsonUtil.getInstance().toJson(map);
        sendJson(json, callback);
    }

    public synchronized void sendJson(final String json, final ICtrlCallback callback) {
        this.sendJsonWithLoading(json, callback, false);
    }

    public synchronized void sendJsonWithType(final String json, int type, final ICtrlCallback callback) {
        this.sendJsonWithTypeAndLoading(json, type, callback, false);
    }

    /**
     * Validates, optionally starts the loading indicator and its timeout, then queues the packet.
     * The callback fires later from dispatchPacket, not from this call.
     */
    public synchronized void sendJsonWithLoading(final String json, final ICtrlCallback callback, boolean showLoading) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        if (showLoading) {
            setLoading(true);
            restartTimeout();
        }

        if (sendStrategy != null) {
            sendStrategy.addFilter(new SendPacketData<String>(json, callback));
        }
    }

    /**
     * Same as sendJsonWithLoading but tags the packet with a type, which dispatchPacket does not
     * read.
     */
    public synchronized void sendJsonWithTypeAndLoading(final String json, int type, final ICtrlCallback callback, boolean showLoading) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        if (showLoading) {
            setLoading(true);
            restartTimeout();
        }

        if (sendStrategy != null) {
            sendStrategy.addFilter(new SendPacketData<String>(json, callback).setType(type));
        }
    }

    /**
     * The packet carries the bytes instead of JSON; dispatchPacket sends them as hex.
     */
    public synchronized void sendBytes(int type, byte[] bytes, final ICtrlCallback callback, boolean showLoading) {
        // Unlike the JSON senders, the bytes are not checked here. A null array reaches
        // dispatchPacket with neither JSON nor bytes and fails there with json is null.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (showLoading) {
            setLoading(true);
            restartTimeout();
        }

        if (sendStrategy != null) {
            sendStrategy.addFilter(new SendPacketData<String>(null, callback).setType(type).setData(bytes));
        }
    }

    /**
     * 大循环发送数据接口
     */
    ISendDataStrategyCb sendCallback = new ISendDataStrategyCb<SendPacketData<String>>() {
        // The strategy calls filterData for each packet it releases. In this class that is the
        // only route to dispatchPacket.
        @Override
        public void filterData(SendPacketData<String> data) {
            dispatchPacket(data);
        }
    };

    /**
     * Sends raw bytes as hex; encodes JSON through the protocol layer when it yields a hex string,
     * otherwise sends the raw JSON; callback results come only from the cloud API reply.
     */
    private void dispatchPacket(SendPacketData<String> data) {
        if (data == null) {
            return;
        }

        final String json = data.getJson();
        // Only packets from sendBytes carry a byte array. Any other data counts as no bytes.
        final byte[] bytes = data.getData() instanceof byte[] ? (byte[]) data.getData() : null;
        final ICtrlCallback callback = data.getCallback();

        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }
        // A packet needs either non-empty JSON or a byte array. Failures here reach the callback
        // only when it is non-null.
        if (TextUtils.isEmpty(json) && bytes == null) {
            if (callback != null) {
                callback.onFailed(new Exception("json is null."));
            }
            return;
        }
        Logc.i("大循环发送数据");


        String payLoad = json;

        // 新增协议前置流程，需要把mac设置上
        PacketDataBean packetData = new PacketDataBean();
        packetData.setJson(json);
        if (device != null) {
            // The type is narrowed to short and the subtype to byte, so larger ids wrap. For
            // example, subtype 300 becomes 44.
            packetData.setDeviceType((short) device.getDeviceTypeId());
            packetData.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packetData.setDeviceMac(device.getMacAddress());
        }

        // Raw bytes take priority and are hex-encoded directly; otherwise the protocol layer
        // encodes the JSON for this device. If that yields an empty result, the plain JSON is
        // posted instead.
        String hex = bytes != null ? HexUtil.encodeHexStr(bytes, false) : ProtocolManager.getInstance().encodePacket(packetData);
        if (!TextUtils.isEmpty(hex)) {
            payLoad = hex;
        }

        String mDeviceId = device.getDeviceId();
        // The reply decides the callback: code 0 calls onSucess, any other code calls onFailed
        // with the server message, and a null reply calls neither. Thrown errors go to the second
        // action. No scheduler is set here, so callbacks run wherever DeviceApi's observable
        // emits.
        DeviceApi.getApi().setConfigNew(mDeviceId,
                "4", payLoad).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> apiResult) {
                if (apiResult != null && callback != null) {
                    if (apiResult.getCode() == 0) {
                        // 发送成功
                        Logc.i("大循环发送数据 成功");
                        callback.onSucess();
                    } else {
                        Logc.error("大循环发送数据 失败");
                        callback.onFailed(new Exception(apiResult.getMsg()));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.errorWithDetail("大循环发送数据 失败", throwable.toString());
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }
        });
    }


    /**
     * 获取设备状态
     */
    public void fetchRunStatus() {
        if (device == null) {
            return;
        }
        // On code 0, an OFFLINE device is switched to SERVER_ONLINE and that reply's data is not
        // delivered. Otherwise, the data of the first entry whose tslType is properties is
        // re-serialized and passed to updateConfig. One other listed code marks the device
        // offline, another pauses the delegate through notifyNoThisDevice, and remaining codes are
        // ignored.
        DeviceApi.getApi()
                .getRunNew(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.getCode() == 0) {
                                // 更新在线状态为在线
                                if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                    if (viewListener != null) {
                                        viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                                    }
                                } else if (viewListener != null && apiResult.getData() != null) {
                                    Object object = null;
                                    // Gson turns an untyped JSON array of objects into an
                                    // ArrayList of LinkedTreeMap, which is the shape this cast
                                    // expects.
                                    ArrayList<LinkedTreeMap<String, Object>> treeMapsArr=(ArrayList<LinkedTreeMap<String, Object>>) apiResult.getData();
                                    if (treeMapsArr != null) {
                                        for (int j = 0; j < treeMapsArr.size(); j++) {
                                            LinkedTreeMap<String, Object> treeMap = treeMapsArr.get(j);
                                            if (treeMap != null && "properties".equals(treeMap.get("tslType"))) {
                                                object = treeMap.get("data");
                                                break;
                                            }
                                        }
                                    }
                                    String runResult = GsonUtil.getInstance().toJson(object);
                                    viewListener.updateConfig(runResult);
                                }
                            } else if(apiResult.getCode() == 100022006) {
                                //设备离线
                                Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + viewListener + " onlineStatus:" + device.getOnlineStatus());
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (viewListener != null) viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }  else if(apiResult.getCode() == 100022000) {
                                //不存在设备
                                notifyNoThisDevice(apiResult.getData() == null ? null : apiResult.getData().toString());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure is reported through updateError. An UnknownHostException
                        // additionally marks the device offline, while a ServerException is only
                        // logged.
                        throwable.printStackTrace();
                        if (viewListener != null) {
                            viewListener.updateError(throwable);
                        }
                        if (throwable instanceof UnknownHostException) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (viewListener != null) viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        } else if (throwable instanceof ServerException) {
                            ServerException error = (ServerException) throwable;
                            int code = error.getErrCode();
                            String msg = error.getMessage();
                            Logc.debugWithTag(tag, "########## code:" + code +" msg:" + msg);
                        }
                    }
                });
    }

    /**
     * Pausing makes the observer callbacks drop data until the next onResume. MQTT pushes still
     * reach the view.
     */
    private void notifyNoThisDevice(String msg) {
        paused = true; // 暂停接收数据
        if(viewListener != null) viewListener.onNoThisDeviceError(msg);
    }

    /**
     * Posted by restartTimeout on the main-looper handler. It is the only place in this class that
     * turns loading off.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setLoading(false);
        }
    };


    @Override
    public void onDeviceOnlineListener(boolean online, String data) {

    }
}
