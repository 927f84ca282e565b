/*
 * Registers a BLE device with an HTTP API as four requests in turn: bind, report the MCU version,
 * report the BLE version, then query the bind state. The constructor starts a loop thread that
 * holds `lock`, dispatches on `step`, sends one request and then waits on `lock`. HTTP callbacks
 * record `endTime`, may move `step` forward and call `startCheckThread`, whose helper thread calls
 * `notifyAll` to wake the loop. A step that does not advance is sent again, and each round is
 * padded to at least `minInterval`. Nothing is sent until `startRegister` moves `step` off WAIT.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.util.BleVersionType;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class BleDetailRegisterApi {
    private Thread loopThread = null;
    private Thread checkThread = null;
    /**
     * Zero-length array used only as the monitor that the loop thread and the check thread
     * synchronize and wait on.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared by stop() or by a non-null bind-state reply; both worker loops end once they see it
     * false.
     */
    private boolean running = true;

    // minimum time between two requests, in milliseconds
    private int minInterval = 1000;
    /**
     * Stamps for the request in flight; each step sets them when it starts and resets both to 0
     * when it ends.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    private IHeTHttpApi httpApi;
    /**
     * Read by the loop thread on each pass; HTTP callbacks move it forward, and WAIT keeps the
     * loop parked until startRegister sets BIND.
     */
    private BleDetailRegisterStep step = BleDetailRegisterStep.WAIT;
    private ModuleBean module;
    private String deviceId;
    private OnModuleRegisterListener listener;
    private BelDetailBean detailBean;


    /**
     * At run time the steps go BIND, SETMCUVERSION, SETBLEVERSION, GETBINDSTATE, then EXIT, which
     * is not the order declared here.
     */
    enum BleDetailRegisterStep {
        BIND,
        GETBINDSTATE,
        SETMCUVERSION,
        SETBLEVERSION,
        WAIT,
        EXIT
    }

    public BleDetailRegisterApi(OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        this.loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole loop runs inside synchronized(lock), so each lock.wait() in a step
                    // releases the monitor for the check thread and resumes only after a notify.
                    synchronized (lock) {
                        LOOP:
                        while (running) {
                            switch (step) {
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case BIND:
                                    bindDevice();
                                    break;
                                case SETMCUVERSION:
                                    setMcuVersion();
                                    break;
                                case SETBLEVERSION:
                                    setBleVersion();
                                    break;
                                case WAIT:
                                    lock.wait();
                                    break;

                                case EXIT:
                                    // Clearing running here also lets the check thread leave its
                                    // loop.
                                    running = false;
                                    break LOOP;

                                default:
                                    break;

                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop() breaks whichever wait is active and ends this
                    // thread.
                    ;
                }
            }
        });
        loopThread.start();
    }

    /**
     * Binds by MAC address and product id. A non-null reply stores deviceId and moves to
     * SETMCUVERSION; otherwise step stays BIND, so the next pass sends the bind again.
     */
    private void bindDevice() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        String devCode = module.getDevMacAddr();

        if (null != listener)
            listener.onRegiterState(24, "bind sucess ...");
        IHttpCallback storeCall = new IHttpCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean data) {
                if (data == null) {
                    listener.onRegisterFailed(1, new Exception("deviceId is null"));
                    return;
                }
                Logc.d("bind:" + data.getDeviceId());
                deviceId = data.getDeviceId();
                // Only the first successful reply changes step and wakes the loop; a repeat
                // changes nothing.
                if (step != BleDetailRegisterStep.SETMCUVERSION) {
                    step = BleDetailRegisterStep.SETMCUVERSION;
                    startCheckThread();
                }

            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                startCheckThread();
            }

            @Override
            public void onFailed(int code, Throwable e) {
                Logc.info("bind.code:" + code + "," + e.getMessage());
                endTime = System.currentTimeMillis();
                startCheckThread();
            }
        };
        // The reply arrives asynchronously, so the thread blocks on the next line until a callback
        // calls startCheckThread and the check thread notifies the lock.
        httpApi.bind(devCode, module.getProductId(), storeCall);
        lock.wait();

        // Pads the round to minInterval: a 300 ms request gives spanTime 1000 - 300 = 700 and up
        // to 700 ms more wait, while a 1500 ms request adds none. A notify can end this padding
        // early.
        long spanTime = endTime - startTime;
        if (spanTime < minInterval) {
            spanTime = minInterval - spanTime;
            if (spanTime > 0)
                lock.wait(spanTime);
        }
        endTime = startTime = 0;
    }

    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
        Logc.d("getBindState:" + deviceId);
        // The query is sent only once a deviceId has been stored by the bind step.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.getBindState(deviceId, new IHttpCallback() {
                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.info("getBindState.code:" + code + "," + e.getMessage());
                    endTime = System.currentTimeMillis();

                    startCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    // A null reply reports failure but leaves step at GETBINDSTATE, so the query
                    // is repeated when the loop next wakes.
                    if (data == null) {
                        listener.onRegisterFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }
                    // A non-null reply ends the sequence: running is cleared before the wake-up,
                    // so the check thread ends and the loop thread leaves its loop after this
                    // step's padding, and only then is the listener given the data.
                    running = false;
                    step = BleDetailRegisterStep.EXIT;
                    startCheckThread();
                    listener.onRegisterSucess(data);
                }
            });
        }
        lock.wait();
        long spanTime = endTime - startTime;
        if (spanTime < minInterval) {
            spanTime = minInterval - spanTime;
            if (spanTime > 0)
                lock.wait(spanTime);
        }

        endTime = startTime = 0;
    }

    /**
     * Sends the BLE firmware version with type BLE for deviceId. A request goes out only when
     * module.getModule() is a BelDetailBean, and success moves to GETBINDSTATE.
     */
    private void setBleVersion() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        int brandID = module.getBrandId();
        Object object = module.getModule();
        Logc.d("setBleVersion:" + object);
        if (null != object && object instanceof BelDetailBean) {
            detailBean = (BelDetailBean) object;

            httpApi.setBleVersion(deviceId, brandID, detailBean.getBluetoothVersion(), BleVersionType.BLE.ordinal(), new IHttpCallback() {
                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.info("bind.code:" + code + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    // Only the first reply advances the step and wakes the loop.
                    if (step != BleDetailRegisterStep.GETBINDSTATE) {
                        step = BleDetailRegisterStep.GETBINDSTATE;
                        startCheckThread();
                    }
                    Logc.d("setMcuVersion.onResponse:" + data);
                }
            });
        }
        lock.wait();

        long spanTime = endTime - startTime;
        if (spanTime < minInterval) {
            spanTime = minInterval - spanTime;
            if (spanTime > 0)
                lock.wait(spanTime);
        }
        endTime = startTime = 0;
    }

    /**
     * Uses the same setBleVersion call as the BLE step but passes the MCU version and type MCU;
     * success moves to SETBLEVERSION.
     */
    private void setMcuVersion() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        int brandID = module.getBrandId();
        Object object = module.getModule();
        Logc.d("setMcuVersion:" + object);
        if (null != object && object instanceof BelDetailBean) {
            detailBean = (BelDetailBean) object;

            httpApi.setBleVersion(deviceId, brandID, detailBean.getMcuVersion(), BleVersionType.MCU.ordinal(), new IHttpCallback() {
                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable e) {
                    Logc.info("bind.code:" + code + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    if (step != BleDetailRegisterStep.SETBLEVERSION) {
                        step = BleDetailRegisterStep.SETBLEVERSION;
                        startCheckThread();
                    }
                    Logc.d("setMcuVersion.onResponse:" + data);
                }
            });
        }
        lock.wait();

        long spanTime = endTime - startTime;
        if (spanTime < minInterval) {
            spanTime = minInterval - spanTime;
            if (spanTime > 0)
                lock.wait(spanTime);
        }

        endTime = startTime = 0;


    }

    /**
     * The first call creates a check thread that holds lock, notifies waiters and then waits. Each
     * later call only interrupts it, so its wait ends, it loops and notifies again; each call
     * therefore wakes the loop thread once. When running is false, the interrupted check thread
     * leaves its loop, notifies one last time and ends.
     */
    private void startCheckThread() {
        if (checkThread != null) {
            checkThread.interrupt();
            return;
        }

        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (running) {
                        lock.notifyAll();
                        // Rechecked after notifying so that the thread does not wait again once
                        // running has been cleared.
                        if (!running)
                            return;
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            ;
                        }
                    }
                    lock.notifyAll();
                }
            }
        }, "checkBindState-");
        checkThread.start();
    }

    /**
     * Reports state 23 first. With both bean and httpApi non-null it stores the bean, sets BIND
     * and wakes the loop thread; otherwise it logs and reports failure with code 1.
     */
    public void startRegister(ModuleBean bean) {
        if (null != listener)
            listener.onRegiterState(23, "bind dev ...");
        boolean flag = bean != null && httpApi != null;
        if (flag) {
            this.module = bean;
            step = BleDetailRegisterStep.BIND;
            startCheckThread();
            Logc.d("============= onRegister=========");
        } else {
            String errorMsg = "onRegister error,ModuleBean:" + bean + " httpApi:" + httpApi;
            Logc.info(errorMsg);
            listener.onRegisterFailed(1, new Exception(errorMsg));
        }
    }

    /**
     * Interrupting the loop thread makes its active wait throw, which ends it. The check thread
     * ends once it sees running false. step is left unchanged.
     */
    public void stop() {
        running = false;
        if (loopThread != null)
            loopThread.interrupt();
        if (checkThread != null)
            checkThread.interrupt();
    }
}
