/*
 * Drives an Android device bind: it starts configuration through BindManager, runs a background
 * step loop that counts scan or bind ticks against BindManager timeouts and posts progress to the
 * ScanView or BindView on the main thread, and calls the bind APIs on ApiService. Once the server
 * returns a device id, each bind tick resends the server configuration to the device, and a second
 * thread polls checkBind about once a second until a device comes back, which stops everything and
 * reports success. Both loops share fields such as step, deviceId and the counters, and they sleep
 * on two lock objects that switchStep and stopThreads wake. Subclasses supply the abstract
 * callbacks.
 */
package com.calsalio.bind.logic.sdk.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.ApiService;
import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.listener.ScanListener;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.view.BindView;
import com.calsalio.bind.logic.sdk.view.ScanView;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.UdpUtils;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Bind Core Presenter
 */
public abstract class AbstractBindLogic {


    /**
     * bind sub step
     */
    public static enum Step {
        /**
         * SCAN and BIND ticks each count toward their own BindManager timeout; WAIT parks the loop
         * with no timeout.
         */
        SCAN,
        BIND,
        WAIT
    }

    /**
     * Keeps the scan loop and its queued progress posts alive; stopThreads clears it, so the loop
     * exits on its next wake-up and progress runnables already posted do nothing.
     */
    protected boolean running = true;
    /**
     * Zero-length array used only as the monitor that the scan loop waits on and that switchStep
     * and stopThreads notify.
     */
    private byte[] scanLock = new byte[0];

    /**
     * Read by the scan loop on every pass to choose the tick; only switchStep changes it after
     * start.
     */
    protected Step step = Step.SCAN;
    public Thread scanThread = null;//轮询thread
    /**
     * Ticks counted in the current step; reset to 0 on thread start, step switch, loop exit and
     * stop, so progress and timeouts start over for each step.
     */
    private int scanCount = 0;
    private int bindCount = 0;
    /**
     * Progress, found-device and scan-error callbacks are posted through this main-looper handler
     * so they run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Device id returned by the bind request; while empty, bind ticks send nothing and the check
     * loop skips its query. stopThreads clears it.
     */
    protected String deviceId = null;
    /**
     * When set, fetchServerAndBind uses it in preference to the server info it fetches.
     */
    protected ServerInfoBean serverInfo;
    public Thread checkBindThread = null;
    /**
     * Monitor for the check loop; each checkBind completion and stopThreads notify it.
     */
    private byte[] checkBindLock = new byte[0];

    /**
     * Milliseconds between scan ticks; bind ticks always wait 1000 ms.
     */
    protected int scanInterval = 1000;
    /**
     * Set once any device is reported; while true, a scan timeout raises no error. Cleared in
     * stopThreads.
     */
    private boolean deviceFound = false;
    /**
     * Start and end times of the latest checkBind call, used to pad each polling round to one
     * second.
     */
    private long checkStartTime = System.currentTimeMillis();
    private long checkEndTime = System.currentTimeMillis();
    /**
     * Keeps the check loop running; cleared by stopThreads.
     */
    private boolean checking = true;
    protected BindView bindView;

    public void setSsidInfo(SSidInfoBean ssidInfo) {
        this.ssidInfo = ssidInfo;
    }

    protected SSidInfoBean ssidInfo;

    /**
     * Creates the loop only when no thread exists, so calls from requestBind, onScanRetry or
     * bindDevice while it runs do nothing and leave the counters alone. The loop holds scanLock
     * except while waiting, runs one tick per pass, then waits scanInterval ms in SCAN, 1000 ms in
     * BIND, or indefinitely in WAIT until switchStep or stopThreads notifies.
     */
    protected void startScanThread() {
        if (scanThread == null) {
            scanCount = 0;
            bindCount = 0;

            running = true;
            scanThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        synchronized (scanLock) {
                            while (running) {
                                switch (step) {
                                    case SCAN:
                                        scanTick();
                                        scanLock.wait(scanInterval);
                                        break;
                                    case BIND:
                                        bindTick();
                                        scanLock.wait(1000);
                                        break;
                                    case WAIT:
                                        scanLock.wait();
                                        break;
                                }
                            }
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Runs whether the loop ended because running became false or because
                        // stopThreads interrupted it.
                        scanCount = 0;
                        bindCount = 0;

                    }
                }
            }, "BindCoreStepPresenter-" + UdpUtils.getTag());
            scanThread.start();
        }
    }

    /**
     * Past the BindManager scan timeout it reports a scan error, which stops the threads, unless a
     * device was already found or the device field holds a BLE module; in that case the tick does
     * nothing. Before the timeout it posts the progress value.
     */
    private void scanTick() {
        scanCount++;

        if (scanCount > BindManager.getInstance().getScanTimeout()) {
            if (!deviceFound && (device == null || !BleBindHelper.isBleModule(device.getModuleId()))) {
                notifyScanError("scan time out");
            }
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        // scanCount * 100 is integer math, then divided by 100f, so the value
                        // equals the tick count: 7 ticks give 700 / 100.0 = 7.0, shown as 7.
                        float d = scanCount * 100 / ((float) 100);
                        scanView.onScanProgress((int) d);
                    }
                }
            });
        }


    }

    /**
     * Past the BindManager bind timeout it only calls onBindError; stopping the loop is left to
     * that callback.
     */
    private void bindTick() {
        bindCount++;

        if (bindCount > BindManager.getInstance().getBindTimeout()) {
            onBindError("bind time out");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        float d = bindCount * 100 / ((float) 100);
                        bindView.onBindProgress((int) d);
                    }
                }
            });

            // Once the bind request has set deviceId, every tick resends the server config and
            // ensures the check thread exists; startCheckBindThread does nothing after the first
            // call.
            if (!TextUtils.isEmpty(deviceId)) {
                sendServerConfig();
                startCheckBindThread();
            }

        }
    }

    /**
     * Starts, if none exists, a loop that polls checkBind for deviceId. A non-null device while
     * deviceId is still set counts as bound: everything is stopped and released before bindView
     * gets the success. Query errors go to onBindError.
     */
    private void startCheckBindThread() {
        if (checkBindThread == null) {
            checking = true;
            checkBindThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (checkBindLock) {
                            while (checking) {
                                checkStartTime = System.currentTimeMillis();
                                Logc.d(Logc.HetLogRecordTag.INFO_WIFI, "############### checkBind　" + deviceId);
                                //当deviceId有值的时候，才启动查询循环；否则跳过
                                if (!TextUtils.isEmpty(deviceId)) {
                                    //let's check
                                    ApiService.getInstance().checkBind(deviceId).subscribe(new Action1<DeviceBean>() {

                                        public void call(DeviceBean deviceBean) {
                                            handleBound(deviceBean);
                                        }

                                        public void handleBound(DeviceBean deviceBean) {
                                            if (deviceBean != null && deviceId != null) {
                                                stopAndRelease();//停止轮询，释放连接
                                                bindView.onBindSuccess(deviceBean);
                                                //最终绑定成功
                                                Logc.e("uu==############### bind sucessfull:　" + deviceBean.getMacAddress());
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        public void call(Throwable throwable) {
                                            handleError(throwable);
                                        }

                                        public void handleError(Throwable throwable) {
                                            onBindError(throwable.getMessage());
                                            throwable.printStackTrace();
                                        }
                                    }, new Action0() {
                                        @Override
                                        public void call() {
                                            // The nested synchronized is needed because notifyAll
                                            // requires the monitor; this notify is what releases
                                            // the loop's first wait.
                                            checkEndTime = System.currentTimeMillis();
                                            synchronized (checkBindLock) {
                                                checkBindLock.notifyAll();
                                            }
                                        }
                                    });
                                }

                                // Waits with no timeout until a completion or stopThreads
                                // notifies; when deviceId is empty no query was made, so the loop
                                // stays here until stopThreads.
                                checkBindLock.wait();
                                //确保每秒钟执行一次查询
                                long delta = checkEndTime - checkStartTime;
                                // Pads each round to about a second: a query that took 300 ms
                                // gives delta 300 and a further 700 ms wait.
                                if (delta < 1000) {
                                    checkBindLock.wait(1000 - delta);
                                }
                                checkStartTime = checkEndTime = 0;
                            }
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            checkBindThread.setName("checkBindThread");
            checkBindThread.start();
        }
    }


    /**
     * Starts device configuration with scanCallback receiving scan events; true starts the step
     * loop, false does nothing, and an error stops binding and goes to the scan view.
     */
    protected void bindDevice(final Activity activity, final DeviceProductBean device, final SSidInfoBean ssidInfo) {
        BindManager.getInstance().startConfig(device, ssidInfo, scanCallback, activity).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean success) {
                if (success) {
                    startScanThread();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable err) {
                err.printStackTrace();
                notifyScanError(err.getMessage());
            }
        });
    }


    /**
     * The notify runs on a new thread so the caller does not block on scanLock, which the loop
     * holds while running a tick; waking it makes a loop parked in WAIT or mid-interval act on the
     * new step at once.
     */
    protected void switchStep(Step step) {
        this.step = step;
        scanCount = 0;
        bindCount = 0;
        new Thread(new Runnable() {
            public void run() {
                synchronized (scanLock) {
                    scanLock.notifyAll();
                }
            }
        }, "switchStep").start();
    }

    /**
     * Reached after a successful basic bind: the loop moves to BIND and scanning stops.
     */
    protected void enterBindStep() {
        switchStep(Step.BIND);
        BindManager.getInstance().stopScan();
    }

    /**
     * Nulls both thread fields so the start methods can create fresh threads later. Both loops are
     * interrupted and also notified, from separate threads so this caller does not block on the
     * monitors; once awake they exit because running and checking are false.
     */
    private void stopThreads() {
        deviceFound = false;
        if (scanThread != null) {
            scanThread.interrupt();
        }
        if (checkBindThread != null) {
            checkBindThread.interrupt();
        }
        deviceId = null;
        running = false;
        checking = false;
        scanCount = 0;
        bindCount = 0;

        scanThread = null;
        checkBindThread = null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (checkBindLock) {
                    checkBindLock.notifyAll();
                }
            }
        }, "closeCheckBindThread").start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (scanLock) {
                    scanLock.notifyAll();
                }
            }
        }, "closeCountDownThread").start();
    }

    /**
     * Setting deviceFound suppresses the scan timeout error from then on.
     */
    protected void notifyDevicesFound(final DeviceProductBean... devices) {
        deviceFound = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanView.onDevicesFound(devices);
            }
        });

    }

    /**
     * Threads and scanning are stopped before the error is posted to the scan view.
     */
    protected void notifyScanError(final String msg) {
        stopBinding();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanView.onScanError(msg);
            }
        });
    }


    protected void stopBinding() {// 停止当前循环，设备没有绑定成功
        stopThreads();
        BindManager.getInstance().stopScan();
    }

    protected void stopAndRelease() {//停止轮询，释放所有连接
        stopThreads();
        BindManager.getInstance().release(AppDelegate.getAppContext());
    }

    /**
     * Combines both cleanups: stopBinding stops the scan without releasing, stopAndRelease
     * releases without stopping the scan, and this does both.
     */
    protected void stopAndReset() {
        stopThreads();
        BindManager.getInstance().stopScan();
        BindManager.getInstance().release(AppDelegate.getAppContext());
    }


    /**
     * Sends the bind request and ensures the step loop runs. With a device id in the reply it
     * stores deviceId, then branches on the module of the device field, not the argument: non-BLE
     * modules put the returned user key on activeServerInfo, store the argument as the device
     * field and send the server config; BLE modules get the id set on the device and continue with
     * bindBasic. A reply without an id is a bind error.
     */
    protected void requestBind(final DeviceProductBean device) {
        if (device == null) return;

        ApiService.getInstance().bind(device).subscribe(new Action1<BindSucessBean>() {
            @Override
            public void call(BindSucessBean result) {
                handleBindSuccess(result);
            }


            public void handleBindSuccess(BindSucessBean result) {
                Logc.d(Logc.HetLogRecordTag.INFO_WIFI, "uu ############### 调用http的bind接口成功 " + result.toString());
                startScanThread();
                if (result != null && !TextUtils.isEmpty(result.getDeviceId())) {
                    deviceId = result.getDeviceId();

                    if (!BleBindHelper.isBleModule(AbstractBindLogic.this.device.getModuleId())) {
                        if (activeServerInfo != null)
                            activeServerInfo.setUserKey(result.getUserKey());
                        AbstractBindLogic.this.device = device;
                        sendServerConfig();
                    } else {
                        device.setDeviceId(result.getDeviceId());
                        bindBasic(device);
                    }

                } else {
                    Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ############### 调用http成功，但是device为null");
                    onBindError("uu call bind error for deviceId");
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable err) {
                err.printStackTrace();
                boolean hibird = BindManager.getInstance().isHybridOrHetAp(device.getModuleId());

                Logc.d("uu=======bind.isHibird or hetap:" + hibird + " " + err.getMessage());
                // For hybrid or HetAp modules each failure schedules another attempt after 500 ms;
                // other modules report the error.
                if (hibird) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            requestBind(device);
                        }
                    }, 500);

                } else {
                    onBindError("basicBind:" + err.getMessage());
                }
            }
        });


    }

    /**
     * Does nothing until both the device field and activeServerInfo are set. The port is narrowed
     * to a short, and the boolean passed is true only when the device's protocol version is 11.
     */
    private void sendServerConfig() {
        if (device != null && activeServerInfo != null) {
            BindManager.getInstance().sendServerInfo(
                    activeServerInfo.getServerIp(),
                    (short) activeServerInfo.getServerPort(),
                    activeServerInfo.getUserKey(),
                    device.getIp(),
                    device.getProtocolVersion() == 11,
                    device.getPort()
            );
        }
    }


    /**
     * After a 1000 ms delay it fetches server info; the preset serverInfo field wins over the
     * fetched value, and with either available the bind request follows, otherwise a bind error is
     * raised.
     */
    protected void fetchServerAndBind(final DeviceProductBean device) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiService.getInstance().getServerInfo().subscribe(new Action1<ServerInfoBean>() {
                    @Override
                    public void call(ServerInfoBean serverInfo) {
                        handleServerInfo(serverInfo);
                    }

                    public void handleServerInfo(ServerInfoBean serverInfo) {
                        activeServerInfo = AbstractBindLogic.this.serverInfo;
                        if (activeServerInfo == null) activeServerInfo = serverInfo;
                        if (activeServerInfo != null) {
                            requestBind(device);
                        } else {
                            onBindError("get Server Info error");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable err) {
                        onBindError("wifiBindBiz:" + err.getMessage());
                    }
                });
            }
        }, 1000);

    }


    /**
     * Skips the server lookup, so activeServerInfo keeps whatever value an earlier fetch left.
     */
    protected void bindDeviceDirect(DeviceProductBean device) {
        requestBind(device);
    }

    /**
     * A null device goes to fetchServerAndBind, whose requestBind then returns at its null check.
     */
    private void issueHetApBind(final DeviceProductBean device) {
        // with a bind code the bind request is sent directly, otherwise the server info is fetched first
        if (device != null && !TextUtils.isEmpty(device.getBindCode())) {
            Logc.d("uu ======issuesHetApBind " + device.getDeviceMacAddr());
            handler.postDelayed(new Runnable() {
                public void run() {
                    requestBind(device);
                }
            }, 500);
        } else {
            fetchServerAndBind(device);
        }


    }

    protected void startBind(DeviceProductBean device) {
        issueHetApBind(device);
    }

    /**
     * The device being bound; sendServerConfig reads it and requestBind replaces it for non-BLE
     * modules.
     */
    protected DeviceProductBean device;

    /**
     * Used for BLE modules after requestBind; a zero code moves the loop into BIND, whose ticks
     * then send the server config and start the check thread.
     */
    private void bindBasic(DeviceProductBean item) {
        if (item == null) return;
        ApiService.getInstance().basicBind(item).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                handleApiResult(apiResult);
            }

            public void handleApiResult(ApiResult apiResult) {
                // Any nonzero code is reported as a bind error, with the server's message.
                if (apiResult.getCode() == 0) {
                    enterBindStep();
                } else {
                    onBindError("basicBind:" + apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable err) {
                onBindError("basicBind:" + err.getMessage());
            }
        });
    }

    public DeviceProductBean getDevice() {
        return device;
    }


    /**
     * Receives this class's bind failure messages, including the bind timeout, failed queries and
     * rejected basic binds.
     */
    public abstract void onBindError(String msg);

    public abstract void onDeviceBound(DeviceProductBean device);

    public abstract void onBindFinish();

    public abstract void onProgress(int progress);

    public abstract void onCountdown(int n);

    public abstract void waitForDevice() throws Exception;

    public abstract void connectDevice(DeviceProductBean device) throws Exception;

    public abstract void connectDeviceWithContext(DeviceProductBean device, Context context);

    public abstract void bindWithSsid(Activity activity, DeviceProductBean item, SSidInfoBean mSSidInfo);

    protected ScanView scanView;

    public void setScanView(ScanView scanView) {
        this.scanView = scanView;
    }

    public void setBindView(BindView bindView) {
        this.bindView = bindView;
    }


    /**
     * Found devices are logged with null entries skipped, yet the whole array, nulls included, is
     * forwarded; a scan error stops binding; a retry starts the loop only if none is running.
     */
    private ScanListener<DeviceProductBean> scanCallback = new ScanListener<DeviceProductBean>() {
        @Override
        public void onDevicesFound(DeviceProductBean... devices) {
            if (devices != null && devices.length > 0) {
                for (DeviceProductBean item : devices) {
                    if (item == null) continue;
                    String desc = "发现设备 Mac[" + item.getDeviceMacAddr() + "] mode[" + item.getBindMode() + "] 模组ID[" + item.getModuleId() + "] 大类["
                            + item.getDeviceTypeId() + "] 小类[" + item.getDeviceSubtypeId() + "] " + item.getRadioCastName();
                    Logc.d(desc);
                }
                notifyDevicesFound(devices);
            }
        }

        @Override
        public void onScanFinish() {
            Logc.d("=======================** onScanFinish");
            // WAIT has no timeout, so the loop stays idle until switchStep or stopThreads wakes
            // it.
            switchStep(Step.WAIT);
        }

        @Override
        public void onScanError(Throwable err) {
            Logc.d(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "=======================** no device found" + err.getMessage());
            notifyScanError(err.getMessage());
        }

        @Override
        public void onScanRetry() {
            startScanThread();
        }

    };
    /**
     * Server info in use for this bind, assigned only in fetchServerAndBind; requestBind writes
     * the user key into it and sendServerConfig reads it.
     */
    private ServerInfoBean activeServerInfo;


}
