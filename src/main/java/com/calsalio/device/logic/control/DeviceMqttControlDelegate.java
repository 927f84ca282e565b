/*
 * Sends control data to one device and feeds its config, run, warning and status data back to an
 * OnUpdateInView listener. Outgoing data goes either over the local network through
 * DeviceStateManager's UDP service or through the cloud setConfig API. Incoming data arrives
 * through MQTT messages, polled server requests and UDP observer callbacks. onCreate binds the
 * device, starts the protocol and device-config downloads and the MQTT subscription, and creates
 * the DeviceSendDataStrategy that the public send methods feed; the strategy hands packets back to
 * the private send(SendPacketData), which picks the path. A static set of live instances decides
 * when the shared UDP service may stop, so onDestroy must be called for every instance that was
 * created.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.communitybase.MqttTopicManager;
import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.library.mqtt.bean.MqttMsgData;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.DeviceMqttMessage;
import com.calsalio.udp.wifi.callback.UdpSendCallback;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import static com.calsalio.device.logic.control.manager.DeviceStatusEnum.OFFLINE;
import static com.calsalio.device.logic.control.manager.DeviceStatusEnum.SERVER_ONLINE;

/**
 * 大循环: 通过云端接口发送控制数据 <p>
 * 小循环: 通过局域网(UDP)发送控制数据
 */

public class DeviceMqttControlDelegate implements IDeviceObserver {
    private final String TAG = DeviceMqttControlDelegate.class.getSimpleName();
    /**
     * Set only by onCreate; while it is null the public send overloads fail their callback and
     * most other methods return early.
     */
    private DeviceBean device = null;
    private Thread check = null;
    private Thread wake = null;
    private boolean running = true;
    private byte[] lock = new byte[0];
    /**
     * True while the UDP layer reports this device's MAC online. While it is true, MQTT config,
     * run and warning messages are not forwarded to the view, but status (code 110) and other
     * codes still are.
     */
    private boolean isUdp = false; // 小循环，大循环标志
    /**
     * Set by onPause and noThisDeviceError, cleared by checkDeviceStatus on onResume; while true,
     * the UDP run, config and error callbacks drop their data. MQTT messages are not affected.
     */
    private boolean isPause = false;
    private long interval = 5000;
    /**
     * Milliseconds after a send with isUpdateView before updateViewFlagRunnable sets the view's
     * update status back to false; 5000 by default.
     */
    private int intervalUpdateViewDelay = 5 * 1000;
    /**
     * When set, it turns UDP byte payloads into JSON and outgoing JSON into bytes; when null,
     * onCreate downloads a protocol instead.
     */
    private IDataConver dataConver;
    private OnUpdateInView onUpdateInView;
    private ExecutorService singleThreadExecutor;
    /**
     * Bound to the main looper; UDP send results and the delayed view-status reset are posted
     * through it, so those callbacks run on the main thread.
     */
    private Handler mDelivery;
    /**
     * Created in onCreate only when the device has a MAC address. While it is null, the public
     * send methods drop their data without calling the callback.
     */
    private DeviceSendDataStrategy deviceSendDataStrategy;
    /**
     * Taken from the device config: false only when devicedata's datatype is 1. It gates the UDP
     * send path and the UDP teardown in onDestroy.
     */
    private boolean isSupportUdp = true;
    private DeviceConfigBean deviceConfig;
    /**
     * This flag and the next two come from the device config, and each is true when its devicedata
     * field is 0. They choose which server requests the polling task makes, and all three stay
     * true until the config arrives.
     */
    private boolean isSupportConfigData = true;
    private boolean isSupportRunData = true;
    private boolean isSupportErrorData = true;
    /**
     * Static and shared by every instance: onCreate adds and onDestroy removes. onUdpInit needs
     * membership, and the UDP service is stopped only once the set becomes empty.
     */
    private static Set<DeviceMqttControlDelegate> delegateSets = new HashSet<>();
    /**
     * Separate from isSupportUdp and also required for the UDP send path. It is cleared by a
     * failed protocol download, by the "loginout" RxBus event or by setSupportUdp(false).
     */
    private boolean supportUdp = true;

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    /**
     * Zero and negative values are ignored, so the field keeps its previous value (5000 at the
     * start).
     */
    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    /**
     * No range check here; the value goes straight to Handler.postDelayed on each send that
     * updates the view.
     */
    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    public DeviceMqttControlDelegate() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Reached only from the getDeviceConfig callbacks. The delegateSets check stops a config
     * response that arrives after onDestroy from registering the observer again. Keep-alive is
     * registered only when a MAC address exists.
     */
    private void onUdpInit() {
        if (!supportUdp || !delegateSets.contains(this)) return;
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(this);
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            DeviceStateManager.getInstance().registerKeepAlive(device.getMacAddress());
        }
    }

    /**
     * Listener added to MqttListenerManager by registerMqttMessage and removed by stopMqtt; it
     * filters messages by device id itself.
     */
    private OnMqttDataListener onDevMqttListener = new OnMqttDataListener() {
        @Override
        public void onMqttReceive(MqttMsgData msg) {
            if (msg == null) return;
            // A message with an empty device id, or a bound device with an empty id, passes the
            // filter. Otherwise the ids must match ignoring case: for bound id "A1", message id
            // "a1" passes and "B2" is dropped.
            if (device != null && !TextUtils.isEmpty(msg.getDeviceId())) {
                String deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(msg.getDeviceId())) {
                    return;
                }
            }
            Logc.i("mqtt.recv:" + msg.toString());
            int code = msg.getCode();
            // Codes 100, 101 and 102 carry config, run and warning JSON; 110 carries online
            // status; any other code is reported as an error built from getErrMsg.
            if (code == 100) {
                String json = msg.getJsonData();
                Logc.debug(TAG + " mqtt config data:" + msg.toString());
                // Skipped while isUdp is true, when the UDP observer callbacks deliver config data
                // instead; the same gate applies to codes 101 and 102.
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateConfig(json);
                }
            } else if (code == 101) {
                String json = msg.getJsonData();
                Logc.debug(TAG + " mqtt run data:" + msg.toString());
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateRun(json);
                }
            } else if (code == 102) {
                String json = msg.getJsonData();
                Logc.debug(TAG + " mqtt error data:" + msg.toString());
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateWarm(json);
                }
            } else if (code == 110) {
                String json = msg.getJsonData();
                // The status is found by substring search in the JSON text: "onlineStatus=1"
                // reports SERVER_ONLINE, "onlineStatus=2" reports OFFLINE, and any other text
                // reports nothing.
                if (json.contains("onlineStatus=1")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(SERVER_ONLINE);
                    }
                } else if (json.contains("onlineStatus=2")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(OFFLINE);
                    }
                }
            } else {
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(msg.getErrMsg()));
                }
            }
        }
    };

    /**
     * Registers on RxManage under the key deviceId + "TYPE_DEVICE_CONTROL" and routes codes like
     * onDevMqttListener, without its device-id filter. Any non-null event must be a
     * DeviceMqttMessage, or the cast throws ClassCastException.
     */
    private void registerRxManageMqttMessage(String deviceId) {
        String key = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.debug("mqtt", key);
        RxManage.getInstance().register(key, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.error(TAG, o.toString());
                    DeviceMqttMessage msg = (DeviceMqttMessage) o;
                    int code = msg.getCode();
                    if (code == 100) {
                        String json = msg.getJsonData();
                        Logc.debug(TAG + "mqtt config data", json);
                        if (onUpdateInView != null && !isUdp) {
                            onUpdateInView.updateConfig(json);
                        }
                    } else if (code == 101) {
                        String json = msg.getJsonData();
                        Logc.debug(TAG + "mqtt run data", json);
                        if (onUpdateInView != null && !isUdp) {
                            onUpdateInView.updateRun(json);
                        }
                    } else if (code == 102) {
                        String json = msg.getJsonData();
                        Logc.debug(TAG + "mqtt error data", json);
                        if (onUpdateInView != null && !isUdp) {
                            onUpdateInView.updateWarm(json);
                        }
                    } else if (code == 110) {
                        String json = msg.getJsonData();
                        if (json.contains("onlineStatus=1")) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(SERVER_ONLINE);
                            }
                        } else if (json.contains("onlineStatus=2")) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(OFFLINE);
                            }
                        }
                    } else {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(new Throwable(msg.getErrMsg()));
                        }
                    }
                }
            }
        });
    }

    private void checkDeviceStatus() {
        // isPause is cleared before the device check, so UDP callbacks resume even when no device
        // id exists and no polling is queued.
        isPause = false;
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return;
        }
        getDataFromServer();
    }

    /**
     * Queues one polling task per call. Each task starts the enabled server requests in the order
     * config, run, error, and their results arrive through the RxJava subscriptions.
     */
    private void getDataFromServer() {
        // The executor is created lazily, and created again after stopMqtt has shut it down.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            // Three core threads and an unbounded queue, so each onResume adds one task and none
            // is rejected.
            singleThreadExecutor = new ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        Runnable run = new Runnable() {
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
        singleThreadExecutor.execute(run);
    }

    /**
     * 获取协议数据
     *
     * @param device
     */
    private void getProtocolData(final DeviceBean device) {
        // Requests the protocol list for the device's product id using request JSON built by
        // ProtocolManager, and on success saves it before any local JSON is read from it.
        String requestJsonStr = ProtocolManager.getInstance().getProtocolRequestJson(AppDelegate.getAppContext(), device);

        DeviceApi.getApi()
                .getProtocolListByProductId(String.valueOf(device.getProductId()), requestJsonStr, 0)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String o) {
                        if (o != null) {
                            ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), o);//设置协议
                            if (devProtocolComplete != null) {

                                // The two flags are true once server data for that category has
                                // reached the view. Local JSON from the saved protocol is passed
                                // to devProtocolComplete only for categories the server has not
                                // supplied yet.
                                if (!isRunDataFromServer) {
                                    devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                                }
                                if (!isConfigDataFromServer) {
                                    devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        // Clearing supportUdp turns off the UDP send path. If this failure arrives
                        // before the device-config response, onUdpInit also returns early.
                        supportUdp = false;
                    }
                });

    }

    /**
     * Called before each UDP send without waiting for it. Code 0 changes nothing, code 100022000
     * goes to noThisDeviceError, and errors are only logged.
     */
    private void getDeviceInfo() {
        if(device == null){
            return;
        }
        DeviceApi.getApi().getDeviceInfo(device.getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                        if (deviceBeanApiResult != null) {
                            if (deviceBeanApiResult.getCode() == 0) {

                            } else if (deviceBeanApiResult.getCode() == 100022000) {
                                noThisDeviceError(deviceBeanApiResult.getData() != null ? deviceBeanApiResult.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.debug(TAG, throwable.toString());
                    }
                });
    }

    /**
     * The strategy returns each filtered packet here; this is the only caller of the private
     * send(SendPacketData).
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData d) {
            send(d);
        }
    };

    /**
     * Delegates with isUpdateView set to false; the overload taking cmdId below does the same.
     */
    public synchronized void send(String json, ICtrlCallback callback) {
        send(json, callback, false);
    }

    public synchronized void send(String json, int cmdId, ICtrlCallback callback) {
        send(json, cmdId, callback, false);
    }

    /**
     * The map is serialized with Gson into JSON. The callback must not be null, since the checks
     * here call it directly.
     */
    public synchronized void send(Map dataMap, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (dataMap == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        send(GsonUtil.getInstance().toJson(dataMap), callback);
    }

    /**
     * Queues a packet with null JSON and the raw bytes plus a type, so the private send uses the
     * bytes. There is no empty-data check here, and callback must not be null when device is null.
     */
    public synchronized void send(int type, byte[] data, ICtrlCallback callback,
                                  boolean isUpdateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(null, callback)
                    .setType(type).setData(data));
        }
    }

    /**
     * Checks the device and a non-empty JSON string before queuing. When deviceSendDataStrategy is
     * null the packet is dropped and the callback is never called.
     */
    public synchronized void send(String json, final ICtrlCallback callback,
                                  final boolean isUpdateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        // Marks the view as updating and restarts the reset timer. With a 5000 ms delay, sends at
        // 0 s and 3 s keep the status true until 8 s.
        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(json, callback));
        }
    }

    /**
     * Same as the overload above, except that cmdId is stored as the packet type.
     */
    public synchronized void send(String json, int cmdId, final ICtrlCallback callback,
                                  final boolean isUpdateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(json, callback)
                    .setType(cmdId));
        }
    }

    private void postUpdateViewDelay() {
        // Removing the pending runnable first keeps at most one reset scheduled, so every send
        // restarts the full delay.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    private void send(SendPacketData packetData) {
        if (packetData == null) {
            return;
        }
        String json = packetData.getJson();
        // Bytes are used only when the packet data is a byte[]. log starts as the payload actually
        // sent: the bytes when present, otherwise the JSON.
        final byte[] bytes = packetData.getData() instanceof byte[] ? (byte[]) packetData.getData() : null;
        Object log = bytes != null ? bytes : json;
        final ICtrlCallback callback = packetData.getCallback();
        final ICtrlCallback ctrlCallback = callback;
        if (device == null) {
            if (ctrlCallback != null)
                callback.onFailed(new Exception("device is null."));
            return;
        }
        // A packet needs either a non-empty JSON string or raw bytes.
        if (TextUtils.isEmpty(json) && bytes == null) {
            if (ctrlCallback != null)
                callback.onFailed(new Exception("json is null."));
            return;
        }
        // The path is chosen per packet from DeviceStateManager's UDP state for this MAC together
        // with both support flags. The isUdp field is not read here.
        if (DeviceStateManager.getInstance().isUdp(device.getMacAddress())
                && isSupportUdp && supportUdp) { //优先小循环发送数据
            Logc.debug("小循环发送数据");
            // Raw bytes go to the UDP layer as they are. When dataConver is null, the raw JSON
            // string itself is handed to the UDP layer. Only a converter turns it into bytes first.
            try {
                if (dataConver != null && bytes == null) {
                    byte[] data = dataConver.toConfigBytes(json);
                    log = data;
                }
                // This check only trips when the converter returns null bytes, because log starts
                // out as the bytes or the non-empty json.
                if (log == null) {
                    if (ctrlCallback != null)
                        callback.onFailed(new Exception("data is null."));
                    return;
                }
                // Starts a device-info check in parallel with the UDP send.
                getDeviceInfo();
                // The user key's bytes go with the payload and MAC. An exception thrown here, such
                // as from a null user key, goes to the catch block below.
                DeviceStateManager.getInstance().send(log, device.getUserKey().getBytes(),
                        device.getMacAddress(), new UdpSendCallback() {
                            @Override
                            public void onSuccess(int i, Object o) {
                                Logc.i("小循环发送数据 成功");
                                // Success and failure are posted to the main thread through
                                // mDelivery.
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ctrlCallback != null)
                                            ctrlCallback.onSucess();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int i, Object o, final Throwable throwable) {
                                Logc.error("小循环发送数据 失败" + (throwable == null ?
                                        "null" : throwable.getMessage()));
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ctrlCallback != null) {
                                            // Encoding failures go to onProtocolError and all
                                            // others to onFailed; a null throwable is passed to
                                            // onFailed as null.
                                            if (throwable instanceof EncodeException) {
                                                ctrlCallback.onProtocolError(throwable);
                                            } else {
                                                ctrlCallback.onFailed(throwable);
                                            }
                                        }
                                    }
                                });
                                // Clearing isUdp lets MQTT data reach the view again. The next
                                // send still takes the UDP path if DeviceStateManager reports UDP
                                // for this MAC.
                                switchMode(false);
                            }
                        });
            } catch (Exception e) {
                // Synchronous errors from the converter or the UDP call also fail the callback on
                // the main thread and clear isUdp.
                Logc.error("小循环发送数据 失败", e.toString());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ctrlCallback != null)
                            callback.onFailed(e);
                    }
                });
                switchMode(false);
            }
        } else {
            Logc.i("大循环发送数据");
            // The bean gets the JSON and the device type, subtype and MAC for the protocol
            // encoder. The ids are narrowed by casts: a subtype id of 300 becomes the byte 44.
            PacketDataBean packetDataBean = new PacketDataBean();
            packetDataBean.setJson(json);
            if (device != null) {
                packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                packetDataBean.setDeviceMac(device.getMacAddress());
            }
            // Raw bytes are sent as hex. When the protocol encoder produces a body, the encoded
            // packet replaces the raw JSON. When it returns an empty result, the plain JSON is sent
            // to setConfig instead.
            String body = bytes != null ? HexUtil.encodeHexStr(bytes, false) : ProtocolManager.getInstance().encodePacket(packetDataBean);
            if (!TextUtils.isEmpty(body)) {
                json = body;
                log = json;
            }

            // Sends the device id, the fixed value "4" and the payload. Code 0 means success, and
            // any other code fails with the API message. A null result or a null callback reports
            // nothing, and unlike the UDP path these results are not posted through mDelivery.
            DeviceApi.getApi().setConfig(device.getDeviceId(), "4", json)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> apiResult) {
                            if (apiResult != null && ctrlCallback != null) {
                                if (apiResult.getCode() == 0) {
                                    Logc.i("大循环发送数据 成功");
                                    ctrlCallback.onSucess();
                                } else {
                                    Logc.error("大循环发送数据 失败");
                                    ctrlCallback.onFailed(new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logc.error("大循环发送数据 失败", throwable.toString());
                            if (ctrlCallback != null) {
                                ctrlCallback.onFailed(throwable);
                            }
                        }
                    });
        }
    }

    private void switchMode(boolean isUdp) {
        // Only stores the flag; nothing else reacts to the change.
        this.isUdp = isUdp;
    }

    public void onCreate(final DeviceBean device, IDataConver dataConver) {
        // The instance joins delegateSets before the null check, so even a call with a null device
        // must be matched by onDestroy.
        delegateSets.add(this);
        Logc.debug("### DeviceMqttControlDelegatee.onCreate..实例化对象 " +
                this + " delegateSets:" + delegateSets.toString());
        if (device == null) {
            return;
        }
        this.device = device;
        this.dataConver = dataConver;
        // A protocol is downloaded only when there is no converter and UDP is still allowed.
        if (dataConver == null) {
            if (supportUdp)
                getProtocolData(device);
        }
        // The config response decides the support flags and ends in onUdpInit unless datatype
        // disables UDP.
        getDeviceConfig(this.device.getProductId());
        // Without a MAC address no send strategy, logout listener or MQTT subscription is set up,
        // so later sends are dropped.
        if (TextUtils.isEmpty(device.getMacAddress()))
            return;
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
        RxBus.getInstance().register("loginout", new Action1 <Object>() {
            @Override
            public void call(Object o) {
                //退出登录之后 不支持 udp
                supportUdp = false;
            }
        }, DeviceMqttControlDelegate.class);
        startMqtt();
        // Both flags are reset after MQTT starts, and later server responses set them to true.
        isRunDataFromServer = false;
        isConfigDataFromServer = false;
    }

    /**
     * Parses the DigitalBean value into a DeviceConfigBean. Example: configdata 0, rundata 1,
     * errordata 0 and datatype 1 poll config and errors but not run data, turn UDP off and skip
     * onUdpInit. An empty value, a failed parse or a network error still calls onUdpInit with the
     * current flags.
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId))
                .subscribe(new Action1 <DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                            final String value = digitalBean.getValue();
                            deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                            if (deviceConfig != null) {
                                DeviceConfigBean.DevicedataBean devicedataBean = deviceConfig.getDevicedata();
                                if (devicedataBean != null) {
                                    isSupportConfigData = (devicedataBean.getConfigdata() == 0);
                                    isSupportRunData = (devicedataBean.getRundata() == 0);
                                    isSupportErrorData = (devicedataBean.getErrordata() == 0);
                                    isSupportUdp = (devicedataBean.getDatatype() != 1);
                                    if (!isSupportUdp) {
                                        return;
                                    }
                                }
                            }
                        }
                        onUdpInit();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUdpInit();
                    }
                });
    }

    /**
     * Needs a device with a non-empty id; the data listener is added before the topic is
     * subscribed.
     */
    private void startMqtt() {
        Logc.debug(TAG, "startMqtt");
        if (device == null) {
            return;
        }
        final String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        registerMqttMessage(deviceId);
        MqttTopicManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
    }


    /**
     * The key is only logged; the listener is added to the shared MqttListenerManager.
     */
    private void registerMqttMessage(String deviceId) {
        String key = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.verbose("mqtt", key);
        MqttListenerManager.getInstance().addDataListener(onDevMqttListener);
    }

    /**
     * Only isPause changes here; the isUdp value is stored again unchanged. MQTT messages keep
     * reaching the view while paused.
     */
    public void onPause() {
        Logc.debug(TAG, "### Delegate..onPause " + this + " isPause:" + isPause);
        isPause = true;
        switchMode(isUdp);
    }

    /**
     * Polling is queued first, and then the status cached in the DeviceBean is reported at once.
     * Status values other than SERVER_ONLINE and OFFLINE report nothing.
     */
    public void onResume() {
        Logc.debug(TAG, "### Delegate..onResume ");
        checkDeviceStatus();
        if (device != null) {
            if (device.getOnlineStatus() == SERVER_ONLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(SERVER_ONLINE);
                }
            } else if (device.getOnlineStatus() == OFFLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(OFFLINE);
                }
            }
        }

    }

    /**
     * On code 0 with data, the config is sent to the view as JSON and isConfigDataFromServer is
     * set, but only when a listener exists. Code 100022000 goes to noThisDeviceError, and errors
     * are only logged.
     */
    public void getConfigFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getConfig(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0 && result.getData() != null) {
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(result.getData()));
                                    isConfigDataFromServer = true;
                                }
                            } else if (result.getCode() == 100022000) {
                                noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.debug(TAG, throwable.toString());
                    }
                });
    }

    private void noThisDeviceError(String msg) {
        // Pausing stops UDP data from reaching the view until the next onResume; polling tasks
        // already queued still run.
        isPause = true;
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(msg);
        }
    }

    /**
     * Same handling as getConfigFromServer, except that warnings go to updateWarm and no flag is
     * set.
     */
    public void getErrorFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getErrorData(device.getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0 && result.getData() != null) {
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(result.getData()));
                                }
                            } else if (result.getCode() == 100022000) {
                                noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.debug(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Each flag is set once server data for its category reaches the view. onCreate resets both,
     * and getProtocolData reads them.
     */
    private boolean isRunDataFromServer = false;
    private boolean isConfigDataFromServer = false;


    /**
     * Besides delivering run data, this request tracks online status: code 0 moves a cached
     * OFFLINE to SERVER_ONLINE, and code 100022006 marks the device OFFLINE.
     */
    public void getRunFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getRun(device.getDeviceId()).
                subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // A status other than OFFLINE is left as it is; only OFFLINE
                                // changes to SERVER_ONLINE and is reported.
                                if (device.getOnlineStatus() == OFFLINE.getStatus()) {
                                    device.setOnlineStatus(SERVER_ONLINE.getStatus());
                                    if (onUpdateInView != null) {
                                        onUpdateInView.updateDeviceStatus(SERVER_ONLINE);
                                    }
                                }
                                if (onUpdateInView != null && result.getData() != null) {
                                    onUpdateInView.updateRun(GsonUtil.getInstance().toJson(result.getData()));
                                    isRunDataFromServer = true;
                                }
                            } else if (result.getCode() == 100022006) {
                                Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" +
                                        onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                                device.setOnlineStatus(OFFLINE.getStatus());
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateDeviceStatus(OFFLINE);
                                }
                            } else if (result.getCode() == 100022000) {
                                noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error reaches updateError. An UnknownHostException also marks the
                        // device OFFLINE, and a ServerException only logs its code and message.
                        throwable.printStackTrace();
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(throwable);
                        }
                        if (throwable instanceof UnknownHostException) {
                            device.setOnlineStatus(OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(OFFLINE);
                            }
                        } else if (throwable instanceof ServerException) {
                            ServerException serverException = (ServerException) throwable;
                            int code = serverException.getErrCode();
                            String msg = serverException.getMessage();
                            Logc.debug(TAG, "########## " + "code:" + code + " msg:" + msg);
                        }
                    }
                });
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // DeviceStateManager uses this MAC to match UDP events to this observer; it is null until
        // a device is bound.
        if (device == null) {
            return null;
        }
        return device.getMacAddress();
    }

    @Override
    public void onRunReceive(byte[] bytes, String json) {
        // Dropped when isSupportConfigData is false or while paused. With a converter the JSON is
        // rebuilt from the bytes, otherwise the JSON argument is used as it is.
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toRunJson(bytes);
        }
        Logc.debug(DeviceMqttControlDelegate.class.getSimpleName(), "onRunReceive:" + json);
        if (onUpdateInView != null) {
            onUpdateInView.updateRun(json);
        }
        // UDP run data while the cached status is OFFLINE starts a server run request, which moves
        // the status to SERVER_ONLINE on code 0.
        if (device.getOnlineStatus() == OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    @Override
    public void onConfigReceive(byte[] bytes, String json) {
        // Same gates as onRunReceive. The converted or given JSON goes straight to updateConfig,
        // whatever the isUdp flag is.
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toConfigJson(bytes);
        }
        Logc.debug(DeviceMqttControlDelegate.class.getSimpleName(), "onConfigReceive:" + json);
        // 小循环
        if (onUpdateInView != null) {
            onUpdateInView.updateConfig(json);
        }
    }

    @Override
    public void onDeviceOnlineListener(boolean isOnline, String mac) {
        // MACs are compared ignoring case, and isUdp changes only when the state differs. An
        // online event while isUdp is false sets it to true; an offline event while it is true
        // clears it.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (device.getMacAddress().equalsIgnoreCase(mac)) {
            Logc.error("[" + mac + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);

            if (isOnline) {
                if (!isUdp) {
                    Logc.i("#### 切换成小循环");
                    switchMode(true);
                }
            } else {
                if (isUdp) {
                    Logc.i("#### 切换大循环");
                    switchMode(false);
                }
            }
        }
    }

    @Override
    public void onErrorReceive(byte[] bytes, String json) {
        // Same gates and conversion as the other UDP callbacks; the resulting JSON goes to
        // updateWarm.
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toErrorJson(bytes);
        }
        Logc.debug(DeviceMqttControlDelegate.class.getSimpleName(), "onErrorReceive:" + json);
        if (onUpdateInView != null) {
            onUpdateInView.updateWarm(json);
        }
    }

    public void requestConfigData() {
        // Needs a device with a user key. The request goes through DeviceStateManager with the
        // key's bytes only, and any exception is logged without being rethrown.
        if (device == null) {
            return;
        }
        if (device.getUserKey() == null) {
            return;
        }
        try {
            DeviceStateManager.getInstance().requestConfigData(device.getUserKey().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }

    }

    public void onDestroy() {
        // Removing this instance first lets the isEmpty check below see only the instances that
        // remain.
        delegateSets.remove(this);
        Logc.debug(TAG, "### DeviceMqttControlDelegate.onDestroy.." + "实例化对象 " +
                this + " delegateSets:" + delegateSets.toString());
        // The thread teardown runs only when the check thread was set; it also clears isUdp.
        if (check != null) {
            running = false;
            switchMode(false);
            wake = null;
            check.interrupt();
            check = null;
        }
        // Teardown of the UDP side depends on isSupportUdp. The keep-alive is unregistered only
        // when device is set. The UDP service is stopped only when no other delegate instances remain.
        if (isSupportUdp) {
            if (device != null)
                DeviceStateManager.getInstance().unRegisterKeepAlive(device.getMacAddress());
            DeviceStateManager.getInstance().unregisterObserver(this);
            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
        // MQTT teardown and the executor shutdown happen in stopMqtt, and then all RxBus
        // registrations tagged with this class are cleared.
        stopMqtt();
        RxBus.getInstance().clear(DeviceMqttControlDelegate.class);
    }

    /**
     * Needs a device id: without one the topic, listener and executor are all left as they are.
     * ExecutorService.shutdown still runs tasks already queued.
     */
    public void stopMqtt() {
        Logc.debug(TAG, "stopMqtt");
        if (device == null) {
            return;
        }
        final String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        MqttTopicManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
        String key = deviceId + "TYPE_DEVICE_CONTROL";
        MqttListenerManager.getInstance().removeDataListener(onDevMqttListener);
        // The polling executor is shut down here. A later onResume creates a new one.
        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.shutdown();
        }
    }

    /**
     * 设置界面更新状态，仅供内部使用
     *
     * @param isUpdate
     */
    private void setUpdateViewStatus(boolean isUpdate) {
        // Does nothing when no view listener is set.
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(isUpdate);
        }
    }

    /**
     * Set this before onCreate to stop the protocol download and the UDP setup, since onCreate and
     * onUdpInit both read the flag.
     */
    public void setSupportUdp(boolean support) {
        supportUdp = support;
    }

    /**
     * Must be set before the protocol download finishes, or the local default JSON is not
     * delivered.
     */
    private IDevProtocolComplete devProtocolComplete;

    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }

    /**
     * 从本地获取json数据
     *
     * @return
     */
    public String getConfigJson() {
        // Returns null without a device. Otherwise ProtocolManager looks up the config JSON by
        // product id, so the result depends on a saved protocol.
        if (device == null) {
            return null;
        }
        String productNo = device.getDeviceCode();
        return ProtocolManager.getInstance().getConfigJson(device.getProductId());
    }

    /**
     * Null until the device-config response has been parsed.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    public String getRunJson() {
        // Same lookup as getConfigJson, but for run JSON.
        if (device == null) {
            return null;
        }
        String productNo = device.getDeviceCode();
        return ProtocolManager.getInstance().getRunJson(device.getProductId());
    }
}
