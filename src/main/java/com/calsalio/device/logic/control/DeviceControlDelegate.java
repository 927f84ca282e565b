/*
 * Keeps one device's control page fed with config, run and error data, and sends the page's
 * commands to the device over the local network or through the server. A background thread polls
 * the server on a timed wait on a shared monitor, and a second thread exists only to notify that
 * monitor whenever switchMode interrupts it. LAN observer callbacks and server responses move the
 * delegate between LAN mode and server mode. The host page is expected to call onCreate, then
 * onResume and onPause as visibility changes, and finally onDestroy. Every public send call is
 * validated, queued through a DeviceSendDataStrategy, and reaches the private send, which picks
 * LAN or server delivery.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.communitybase.SequenceProvider;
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
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.UdpSendCallback;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

/**
 * <p>
 * 描述：所有设备控制页面delegate,达到所有页面相同处理逻辑<br>
 * 内部管理线程，定时向服务器或小循环请求数据 <br>
 * 逻辑控制：通过线程控制小循环获取数据还是大循环获取数据； <br>
 * 如果UDP不通，则通过大循环获取数据<br>
 * </p>
 */
public class DeviceControlDelegate implements IDeviceObserver {
    /**
     * The device this delegate serves; set once in onCreate, and its online status is updated in
     * place by the server polling callbacks.
     */
    private DeviceBean device = null;
    /**
     * Polling thread; created on the first onResume and reused afterwards, and cleared in
     * onDestroy so that nothing polls once the page is gone.
     */
    private Thread check = null;
    /**
     * Helper thread that calls notifyAll on lock each time it is interrupted; switchMode creates
     * it the first time it runs and interrupts it after that.
     */
    private Thread wake = null;
    /**
     * Loop flag shared by both threads; onDestroy clears it so the polling loop ends and the
     * helper thread breaks out instead of waiting again.
     */
    private boolean running = true;
    /**
     * Zero-length array used only as the monitor both threads synchronize, wait and notify on.
     */
    private byte lock[] = new byte[0];
    /**
     * True while the device is reachable over the LAN; the polling thread then waits without a
     * timeout instead of calling the server.
     */
    private boolean isUdp = false;
    /**
     * Set by onPause and by the no-such-device response; it stops polling and makes the LAN
     * receive callbacks drop their data until onResume clears it.
     */
    private boolean isPause = false;
    /**
     * Milliseconds between server polls; setInterval only accepts positive values.
     */
    private long interval = 5000;   //default interval
    /**
     * Milliseconds after a UI-flagged send before the view's update flag is cleared again.
     */
    private int intervalUpdateViewDelay = 5000;
    private OnUpdateInView onUpdateInView;
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * Cleared when the product config reports datatype 1; onDestroy then skips LAN teardown and
     * the private send never takes the LAN path.
     */
    private boolean isSupportUdp = true;
    /**
     * The three isSupport flags below are set from the product config, where a value of 0 means
     * the data kind is polled and delivered to the view.
     */
    private boolean isSupportConfigData = true;
    private boolean isSupportRunData = true;
    private boolean isSupportErrorData = true;


    /**
     * Built in onCreate only when the device has a MAC address; while it is null every public send
     * passes validation and then does nothing.
     */
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * Callback given to the send strategy; each packet it passes to filterData goes straight to
     * the private send.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData senDeviceData) {
            send(senDeviceData);
        }
    };

    private IDevProtocolComplete devProtocolComplete;

    /**
     * Separate from isSupportUdp: the page or the caller can turn this off, and it is also cleared
     * by a logout event or a failed protocol download. It blocks UDP setup and LAN sends.
     */
    private boolean supportUdp = true;

    private DeviceConfigBean deviceConfig;

    private IDataConver dataConver;

    /**
     * Static registry of live delegates; onUdpInit checks membership so a late async response
     * cannot start UDP for a destroyed page, and onDestroy stops the UDP service once the set is
     * empty.
     */
    private static Set<DeviceControlDelegate> delegateSets = new HashSet<>();

    /**
     * 构造方法
     */
    public DeviceControlDelegate() {
    }

    /**
     * 初始化控制和数据传递工具
     *
     * @param devInfo
     * @param dataConver
     */
    public void onCreate(DeviceBean devInfo, IDataConver dataConver) {
        // Registered before the null check so that onDestroy's removal stays balanced even when
        // devInfo is null.
        delegateSets.add(this);

        Logc.i("### Delegate.onCreate.." + "实例化对象 " + this + " delegateSets:" + DeviceControlDelegate.delegateSets.toString());
        if (devInfo == null) {
            return;
        }
        this.device = devInfo;
        this.dataConver = dataConver;

        // Downloads the protocol only when no custom converter is given, because the protocol is
        // what turns JSON into device packets when the delegate converts the data itself.
        if (dataConver == null && supportUdp) {     //自己处理数据时，不要调用该接口
            getProtocolData(device);
        }
        // Async; its response sets the isSupport flags and then decides whether to start UDP
        // through onUdpInit.
        getDeviceConfig(this.device.getProductId());

        // Without a MAC the device cannot be addressed, so no send strategy or logout listener is
        // set up.
        if (TextUtils.isEmpty(this.device.getMacAddress())) {
            return;
        }


        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
        //登出监听
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // After logout the delegate stops using UDP for setup and sending.
                supportUdp = false;
            }
        }, DeviceControlDelegate.class);
    }


    /**
     * Stops both threads, detaches from the UDP manager, and shuts the UDP service down when this
     * was the last live delegate.
     */
    public void onDestroy() {
        delegateSets.remove(this);
        Logc.i("### Delegate.onDestroy.." + "实例化对象 " + this + " delegateSets:" + DeviceControlDelegate.delegateSets.toString());

        if (check != null) {
            // running must be false before switchMode runs, so the helper thread breaks out of its
            // loop after its final notifyAll instead of waiting again.
            running = false;
            switchMode(false);
            wake = null;
            // Interrupts the polling thread in case it is waiting; its InterruptedException ends
            // the run method.
            check.interrupt();
            check = null;
        }

        // LAN registration happened only if the product supports UDP, so it is undone under the
        // same condition.
        if (isSupportUdp) {
            if (device != null) {
                DeviceStateManager.getInstance().unRegisterKeepAlive(device.getMacAddress());
            }
            DeviceStateManager.getInstance().unregisterObserver(this);
            // Each page's delegate is in delegateSets, so an empty set means no control page
            // remains and the shared UDP service can stop.
            if (delegateSets.isEmpty()) {   //为空了，所有的页面都退出了
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
        // Drops the logout listener registered under this class in onCreate.
        RxBus.getInstance().clear(DeviceControlDelegate.class);
    }

    /**
     * 页面不可见
     */
    public void onPause() {
        Logc.i("### Delegate..onPause " + this + " isPause:" + this.isPause);
        // Set before switchMode so that the polling thread, woken early from its timed wait, finds
        // isPause true and goes into an untimed wait.
        isPause = true;
        // Passes the current isUdp unchanged; the call is made only to wake the polling thread.
        switchMode(isUdp);
    }

    /**
     * 页面可见
     */
    public void onResume() {
        Logc.i("### Delegate..onResume " + this);
        // Clears isPause and either starts the polling thread or wakes the existing one.
        checkDeviceStatus();
        if (this.device != null) {
            // Reports only the two server-side states here; a LAN online state is reported by
            // onDeviceOnlineListener.
            if (this.device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (this.onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                }
            } else if (this.device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (this.onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            }
        }
    }

    /**
     * 设备状态检测
     */
    private void checkDeviceStatus() {
        // Cleared before waking the thread so that the woken loop does not park itself again.
        isPause = false;
        if (check == null) {
            check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock){
                            while (running) {
                                Logc.debug("#########checkDeviceStatus# isUdp:" + isUdp + " isPause:" + isPause + " time:" + SequenceProvider.currentTime()
                                +" threadName:"+Thread.currentThread().getName()+ " interval:"+interval);
                                // In LAN mode or while paused the thread waits with no timeout;
                                // only a notifyAll from the helper thread started by switchMode
                                // wakes it, after which it goes on to poll once before the next
                                // timed wait.
                                if (isUdp || isPause) {
                                    lock.wait();
                                }
                                // The three requests below are async; the thread only starts them
                                // and does not wait for the responses.
                                if (device != null) {       //这里处理不影响主线程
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
                                // Timed wait rather than sleep so that a notifyAll cuts the pause
                                // short. With interval 5000 a poll starts about every 5 seconds
                                // unless switchMode wakes the thread earlier.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, as sent by onDestroy, ends the polling thread for good; a
                        // later onResume would not restart it because check is only recreated when
                        // null.
                        e.printStackTrace();
                    }
                }
            });
            // Thread name carries the device MAC and a timestamp to tell threads apart in logs.
            check.setName("设备状态线程[" + (device == null ? "" : device.getMacAddress()) + "]-" +SequenceProvider.currentTime());
            check.start();
        } else {
            // The thread already exists, so it is only woken; it sees the cleared isPause and
            // resumes polling.
            switchMode(isUdp);
        }

    }

    /**
     * 状态切换
     *
     * @param isUdp
     */
    private void switchMode(boolean isUdp) {
        // The flag is written before the wake-up so that the polling thread reads the new mode
        // when it wakes.
        this.isUdp = isUdp;
        // Interrupting the helper thread breaks it out of its wait; it catches the exception,
        // loops, and calls notifyAll again, which wakes the polling thread.
        if (wake != null) {
            wake.interrupt();
        } else {
            // The first switchMode call creates the helper thread, whose first loop pass calls
            // notifyAll straight away.
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            // Wakes every waiter on lock, which here is the polling thread in
                            // either its timed or its untimed wait.
                            lock.notifyAll();
                            Logc.debug("#########switchMode# "+ SequenceProvider.currentTime());
                            // Once running is false the helper thread exits after this final
                            // notifyAll; otherwise it waits for the next interrupt.
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }

                        }
                    }
                }
            }, "switchMode-" + SequenceProvider.currentTime());
            wake.start();
        }
    }


    /**
     * 获取协议
     */
    private void getProtocolData(DeviceBean info) {
        if (info == null) {
            return;
        }
        int productid = info.getProductId();
        String deviceInfo = ProtocolManager.getInstance().getProtocolInfo(AppDelegate.getAppContext(), info);
        //根据productId 获取协议
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productid), deviceInfo, 0).
                subscribe(new Action1<String>() {
                    @Override
                    public void call(String picPaths) {
                        if (picPaths != null) {
                            // Stores the downloaded protocol so that getConfigJson and getRunJson
                            // can then read it from local storage.
                            ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), picPaths);
                            if (devProtocolComplete != null) {
                                // Gives the listener the config and run JSON read from the
                                // protocol just saved.
                                devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                                devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        // A failed protocol download turns off UDP use, so onUdpInit and the LAN
                        // send path are skipped.
                        supportUdp = false;
                    }
                });


    }

    /**
     * 获取配置json
     *
     * @return
     */
    public String getConfigJson() {
        if (device == null) {
            return null;
        }
        device.getDeviceCode();
        // Read from the locally saved protocol for the device's product id; the result is null if
        // device is null.
        String jsonData = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        Logc.i("get config from local:" + jsonData);
        TextUtils.isEmpty(jsonData);
        return jsonData;
    }


    /**
     * 获取运行信息
     *
     * @return
     */
    public String getRunJson() {
        if (device == null) {
            return null;
        }
        device.getDeviceCode();
        // Read from the locally saved protocol for the device's product id.
        String jsonData = ProtocolManager.getInstance().getRunJson(device.getProductId());
        Logc.i("get run from local:" + jsonData);
        return jsonData;
    }


    /**
     * 给外部调用的获取数据
     */
    public void requestConfigData() {
        // The user key is sent as bytes with the request, so both the device and the key must be
        // present.
        if (device == null || device.getUserKey() == null) {
            return;
        }
        try {
            DeviceStateManager.getInstance().requestConfigData(device.getUserKey().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Logc.error(e.getMessage());
        }
    }

    /**
     * 获取配置信息
     */
    public void getConfigFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> apiResult) {
                if (apiResult != null) {
                    // Code 0 with data pushes the data to the view as JSON; a result with no data
                    // is ignored.
                    if (apiResult.getCode() == 0 && apiResult.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(apiResult.getData()));
                        }
                    } else if (apiResult.getCode() == 100022000) {
                        noThisDeviceError(apiResult.getData() != null ? apiResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获取错误信息
     */
    public void getErrorFromServer() {
        if (device == null) {
            return;
        }
        // Same pattern as the config request, but the data goes to the view's warning update.
        DeviceApi.getApi().getErrorData(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> apiResult) {
                if (apiResult != null) {
                    if (apiResult.getCode() == 0 && apiResult.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(apiResult.getData()));
                        }
                    } else if (apiResult.getCode() == 100022000) {
                        noThisDeviceError(apiResult.getData() != null ? apiResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获取运行信息
     */
    public void getRunFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getRun(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> apiResult) {
                if (apiResult != null) {

                    // Code 0 means the server reached the device: an offline device is moved to
                    // SERVER_ONLINE and reported once, while onDeviceStatus is called on every
                    // successful poll.
                    if (apiResult.getCode() == 0) {
                        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                            }
                        }
                        if (onUpdateInView != null) {
                            onUpdateInView.onDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                        }
                        if (onUpdateInView != null && apiResult.getData() != null) {
                            onUpdateInView.updateRun(GsonUtil.getInstance().toJson(apiResult.getData()));
                        }
                    } else if (apiResult.getCode() == 100022006) {
                        // This code is treated as the device being offline on the server;
                        // updateDeviceStatus fires only on the transition, onDeviceStatus on every
                        // such poll.
                        Logc.warn(device.getMacAddress() + " 大循环离线" + " onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                        //离线未设置VIEW时  无效
                        if (onUpdateInView != null) {
                            onUpdateInView.onDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }

                    } else if (apiResult.getCode() == 100022000) {
                        noThisDeviceError(apiResult.getData() != null ? apiResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // Any request failure is passed to the view before the failure type is examined.
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(throwable);
                }
                // A host lookup failure counts as the device being offline, with the view told
                // only on the transition.
                if (throwable instanceof UnknownHostException) {
                    if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (onUpdateInView != null) {
                            onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }
                } else if (throwable instanceof ServerException) {  //服务器异常
                    ServerException e = (ServerException) throwable;
                    int code = e.getErrCode();
                    String msg = ((ServerException) throwable).getMessage();
                    System.out.println("########## code:" + code + " msg:" + msg);
                }
            }
        });

    }

    @Override
    public String getTargetDeviceMacAddress() {
        // The UDP manager uses this MAC to route LAN events to this observer.
        if (device == null) {
            return null;
        }
        return device.getMacAddress();
    }

    @Override
    public void onConfigReceive(byte[] data, String s) {
        // Drops LAN data when the product does not support config data or while the page is
        // paused.
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        String datas = s;
        // With a converter the raw bytes are decoded here and the string from the UDP manager is
        // ignored; without one that string goes to the view as is.
        if (dataConver != null) {
            datas = dataConver.toConfigJson(data);
        }

        Logc.debug(DeviceControlDelegate.class.getSimpleName(), "onConfigReceive:" + datas);
        if (onUpdateInView != null) {
            onUpdateInView.updateConfig(datas);
        }
    }


    @Override
    public void onRunReceive(byte[] data, String s) {
        // The run and error callbacks below check isSupportConfigData, the same flag as the config
        // callback.
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        String datas = s;
        if (dataConver != null) {
            datas = dataConver.toRunJson(data);
        }

        Logc.debug(DeviceControlDelegate.class.getSimpleName(), "onRunReceive:" + datas);
        if (onUpdateInView != null) {
            onUpdateInView.updateRun(datas);
        }
        // Run data arriving over the LAN while the device is marked offline starts a server poll,
        // whose successful response can move the device back to SERVER_ONLINE.
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    @Override
    public void onErrorReceive(byte[] data, String s) {
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        String datas = s;
        if (dataConver != null) {
            datas = dataConver.toErrorJson(data);
        }

        Logc.debug(DeviceControlDelegate.class.getSimpleName(), "onErrorReceive:" + datas);
        if (onUpdateInView != null) {
            onUpdateInView.updateWarm(datas);
        }
    }


    @Override
    public void onDeviceOnlineListener(boolean online, String tag) {
        // Only events whose tag matches this device's MAC, ignoring case, are handled; others
        // belong to other delegates sharing the UDP manager.
        if (TextUtils.isEmpty(tag) || !device.getMacAddress().equalsIgnoreCase(tag)) {
            return;
        }

        Logc.error("[" + tag + (online ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
        // Acts only on a change of mode, so repeated online or offline events do not wake the
        // threads again.
        if (online) {    //小循环
            if (!isUdp) {
                Logc.i("#### 切换成小循环");
                if (onUpdateInView != null) {
                    onUpdateInView.onDeviceStatus(DeviceStatusEnum.UDP_ONLINE);
                }
                // Entering LAN mode makes the polling thread stop calling the server and wait.
                switchMode(true);
            }
        } else {    //大循环
            if (isUdp) {
                Logc.i("#### 切换大循环");
                // Leaving LAN mode wakes the polling thread so that server polling resumes.
                switchMode(false);
            }
        }
    }

    /**
     * 设置小循环时间
     *
     * @param interval
     */
    public void setInterval(long interval) {
        // Zero and negative values are ignored, leaving the previous interval in place.
        if (interval > 0) {
            this.interval = interval;
        }
    }

    /**
     * 设置更新UI的标志
     */
    private void setUpdateViewStatus(boolean status) {
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(status);
        }
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    /**
     * 是否支持UDP
     *
     * @param supportUdp
     */
    public void setSupportUdp(boolean supportUdp) {
        this.supportUdp = supportUdp;
    }

    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }

    /**
     * 无此设备错误处理
     */
    private void noThisDeviceError(String msg) {
        // Stops further polling and LAN delivery to the view until onResume clears the flag.
        this.isPause = true;
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(msg);
        }
    }

    /**
     * 获取设备配置，如果设备支持UDP，则初始化UDP
     *
     * @param productId
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digitalBean) {
                // A missing or empty config value leaves all flags at their defaults and goes
                // straight to onUdpInit.
                if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                    String jsonString = digitalBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(jsonString, DeviceConfigBean.class);
                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean devicedata = deviceConfig.getDevicedata();
                        if (devicedata != null) {
                            // Example: configdata 0, rundata 1, errordata 0 gives polling and
                            // delivery of config and error data but no run polling.
                            isSupportConfigData = devicedata.getConfigdata() == 0;
                            isSupportRunData = devicedata.getRundata() == 0;
                            isSupportErrorData = devicedata.getErrordata() == 0;

                            // datatype 1 marks a server-only product: UDP is never initialized and
                            // onDestroy skips LAN teardown.
                            isSupportUdp = devicedata.getDatatype() != 1;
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
                // A failed config request still starts UDP, using the default flags.
                onUdpInit();
            }
        });
    }

    /**
     * 支持UDP，进行UDP初始化，并注册设备状态监听
     */
    private void onUdpInit() {
        // The membership check covers a page destroyed before this async response arrived.
        if (!supportUdp || !delegateSets.contains(this)) {
            return;
        }
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(this);
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            // Keep-alive is per MAC; onDestroy unregisters the same MAC.
            DeviceStateManager.getInstance().registerKeepAlive(device.getMacAddress());
        }
    }

    /**
     * 延时清除更新UI的标志
     */
    private void postUpdateViewDelay() {
        // Removing first restarts the countdown. With the 5000 default, sends at 0 s and 3 s clear
        // the flag at 8 s.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    /**
     * Clears the view's update flag once the delay after the last UI-flagged send has passed.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    /**
     * 发送数据
     *
     * @param data 设置JSON对象
     * @param type 数据类型
     * @param cb   相关回调接口,ICtrlCallback
     */
    public synchronized void send(String data, int type, ICtrlCallback cb) {
        // cb is used without a null check on these failure paths, so callers of the public send
        // methods must pass a callback.
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(data)) {
            cb.onFailed(new Exception("json is null."));
            return;
        }
        // The packet keeps its type so that the strategy and the private send can read it.
        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(data, cb).setType(type));
        }

    }


    /**
     * 发送数据
     *
     * @param data    设置JSON对象
     * @param type    数据类型
     * @param cb      相关回调接口,ICtrlCallback
     * @param isUseUi 标志是否开始控制UI标志
     */
    public synchronized void send(String data, int type, ICtrlCallback cb, boolean isUseUi) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(data)) {
            cb.onFailed(new Exception("json is null."));
            return;
        }
        // While the flag is set the view is told an update is in progress; postUpdateViewDelay
        // clears it after intervalUpdateViewDelay.
        if (isUseUi) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(data, cb).setType(type));
        }


    }


    /**
     * 发送数据
     *
     * @param data 设置JSON对象
     * @param cb   相关回调接口,ICtrlCallback
     */
    public synchronized void send(String data, ICtrlCallback cb) {
        // Delegates with isUseUi false, so no UI flag is set.
        send(data, cb, false);
    }


    /**
     * 发送数据
     *
     * @param data    设置JSON对象
     * @param cb      相关回调接口,ICtrlCallback
     * @param isUseUi 标志是否开始控制UI标志
     */
    public synchronized void send(String data, ICtrlCallback cb, boolean isUseUi) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(data)) {
            cb.onFailed(new Exception("json is null."));
            return;
        }
        if (isUseUi) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null) {
            // Unlike the typed overloads, this packet carries no type.
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(data, cb));
        }
    }


    /**
     * Raw bytes are attached with a null JSON string; the actual sender sends the bytes as they
     * are over the LAN and as hex through the server.
     */
    public synchronized void send(int type, byte[] data, ICtrlCallback cb, boolean isUseUi) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (isUseUi) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            // A null JSON string with the bytes attached makes the private send take the raw-bytes
            // branch on both paths.
            deviceSendDataStrategy.addFilter(new SendPacketData<String>(null, cb).setType(type).setData(data));
        }
    }


    /**
     * 发送Map数据
     *
     * @param map map对象
     * @param cb  相关回调接口,ICtrlCallback
     */
    public synchronized void send(Map map, ICtrlCallback cb) {
        if (device == null) {
            cb.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            cb.onFailed(new Exception("map is null."));
            return;
        }
        // The map is serialized to JSON and sent through the untyped String path without the UI
        // flag.
        String json = GsonUtil.getInstance().toJson(map);
        send(json, cb);
    }


    /**
     * 负责实际发送
     */
    private void send(SendPacketData senDeviceData) {
        // Reached through the send strategy callback; this method picks the delivery path and
        // reports the outcome to the packet's callback.
        if (senDeviceData == null) {
            return;
        }
        Object data = senDeviceData.getJson();
        // Raw bytes take precedence over the JSON string on both delivery paths.
        final byte[] bytes = senDeviceData.getData() instanceof byte[] ? (byte[]) senDeviceData.getData() : null;
        final ICtrlCallback cb = senDeviceData.getCallback();
        if (device == null) {
            if (cb != null) {
                cb.onFailed(new Exception("device is null."));
            }
            return;
        }
        // A packet needs either a non-empty JSON string or raw bytes.
        if (TextUtils.isEmpty((String) data) && bytes == null) {
            if (cb != null) {
                cb.onFailed(new Exception("json is null."));
            }
            return;
        }
        // The LAN path needs the UDP manager to report this MAC as reachable and both UDP flags
        // set; otherwise the data goes through the server.
        if (DeviceStateManager.getInstance().isUdp(device.getMacAddress()) && isSupportUdp && supportUdp) {
            Logc.i("小循环发送数据");
            try {
                // Payload order on the LAN path: raw bytes, then the converter's bytes, otherwise
                // the JSON string as it is.
                if (bytes != null) {
                    data = bytes;
                } else if (dataConver != null) {
                    data = dataConver.toConfigBytes((String) data);
                }
                if (data == null) {
                    if (cb != null) {
                        cb.onFailed(new Exception("data is null."));
                    }
                    return;
                }
                // Sent with the device's user key as bytes and addressed by MAC.
                DeviceStateManager.getInstance().send(data, device.getUserKey().getBytes(),
                        device.getMacAddress(), new UdpSendCallback() {

                            @Override
                            public void onSuccess(int statusCode, Object attachment) {
                                Logc.i("小循环发送数据 成功");
                                // UDP callbacks are posted to the main thread before the caller's
                                // callback runs.
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cb != null) {
                                            cb.onSucess();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int statusCode, Object attachment, final Throwable error) {
                                Logc.error("小循环发送数据 失败" + (error == null ? "null" : error.getMessage()));
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cb != null) {
                                            // Encoding failures are reported as protocol errors so
                                            // that the caller can tell them apart from transport
                                            // failures.
                                            if (error instanceof EncodeException) {
                                                cb.onProtocolError(error);
                                            } else {
                                                cb.onFailed(error);
                                            }
                                        }
                                    }
                                });
                                // A failed LAN send drops back to server mode and wakes polling,
                                // so later sends go through the server until the device is seen
                                // online over the LAN again.
                                switchMode(false);
                            }


                        });

            } catch (final Exception e) {
                Logc.error("小循环发送数据 失败", e.toString());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onFailed(e);
                        }
                    }
                });

                // Any exception while preparing or sending over the LAN also falls back to server
                // mode.
                switchMode(false);
            }
        } else {
            Logc.i("大循环发送数据");
            // The packet bean carries the JSON plus the device type, subtype and MAC used when
            // converting it into a server packet.
            PacketDataBean packetDataBean = new PacketDataBean();
            packetDataBean.setJson((String) data);

            if (device != null) {
                packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                packetDataBean.setDeviceMac(device.getMacAddress());
            }


            // Raw bytes are sent as hex. If conversion returns empty the raw JSON is sent to the
            // server unchanged.
            String json = bytes != null ? HexUtil.encodeHexStr(bytes, false) : ProtocolManager.getInstance().convertPacket(packetDataBean);
            // Payload is the hex form of raw bytes or the converted packet; an empty result keeps
            // the original JSON string as the payload.
            if (!TextUtils.isEmpty(json)) {
                data = json;
            }
            DeviceApi.getApi().setConfig(device.getDeviceId(), "4", (String) data).
                    subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> apiResult) {
                            // Without a result or a callback nothing is reported; a non-zero code
                            // fails with the server's message.
                            if (apiResult != null && cb != null) {
                                if (apiResult.getCode() == 0) {

                                    Logc.i("大循环发送数据 成功");
                                    cb.onSucess();

                                } else {
                                    Logc.error("大循环发送数据 失败");
                                    cb.onFailed(new Exception(apiResult.getMsg()));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logc.error("大循环发送数据 失败");
                            throwable.printStackTrace();
                            if (cb != null) {
                                cb.onFailed(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Null until the product config request returns and parses.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }
}
