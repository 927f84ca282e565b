/*
 * Registers a device in two requests: bind it, then query its bind state until a non-null reply
 * arrives. A loop thread started in the constructor holds `lock`, dispatches on `step`, sends a
 * request and waits. HTTP callbacks stamp `endTime`, move `step` forward and call
 * `startCheckThread`, whose helper thread notifies the lock to wake the loop. Each round is padded
 * to at least `minInterval`, and `startRegister` must be called to leave WAIT.
 */
package com.calsalio.bind.ble.api;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class BleRegisterApi {
    private Thread loopThread = null;
    private Thread checkThread = null;
    private byte[] lock = new byte[0];
    private boolean running = true;

    // minimum time between two requests, in milliseconds
    private int minInterval = 1000;
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    private IHeTHttpApi httpApi;
    /**
     * Starts at WAIT; startRegister sets BIND, a successful bind sets GETBINDSTATE, and a non-null
     * bind-state reply sets EXIT.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;
    private ModuleBean module;
    private String deviceId;
    private OnModuleRegisterListener listener;

    public BleRegisterApi(OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;
        this.loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        // Runs entirely under lock, so a step's lock.wait() lets the check thread
                        // take the monitor to notify.
                        LOOP:
                        while (running) {
                            switch (step) {
                                case GETBINDSTATE:
                                    queryBindState();
                                    break;
                                case BIND:
                                    bindDevice();
                                    break;

                                case WAIT:
                                    lock.wait();
                                    break;

                                case EXIT:
                                    running = false;
                                    break LOOP;

                                default:
                                    break;

                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop() ends this thread from whatever wait it is in.
                    ;
                }
            }
        });
        loopThread.start();
    }

    /**
     * Sends the bind and blocks until a callback wakes the loop. On failure step stays BIND, so
     * the bind is sent again on the next pass.
     */
    private void bindDevice() throws InterruptedException {
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        String devCode = module.getDevMacAddr();
        if (null != listener)
            listener.onRegiterState(23, "get dev info...");
        IHttpCallback storeCall = new IHttpCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean data) {
                if (data == null) {
                    listener.onRegisterFailed(1, new Exception("deviceId is null"));
                    return;
                }
                deviceId = data.getDeviceId();
                // Only the first successful reply advances the step and wakes the loop.
                if (step != ApRegisterStep.GETBINDSTATE) {
                    step = ApRegisterStep.GETBINDSTATE;
                    startCheckThread();
                }
                if (null != listener)
                    listener.onRegiterState(24, "get dev info...");
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                startCheckThread();
            }

            @Override
            public void onFailed(int code, Throwable e) {
                // For this one code, with a listener and a throwable present, the failure goes to
                // the listener, and this branch neither stamps endTime nor wakes the loop thread.
                // Other failures are logged and wake the loop so that the bind is retried.
                if (100010208==code&&null != listener && null!=e) {
                    listener.onRegisterFailed(code, e);
                } else {
                    Logc.info("bind.code:" + code + "," + e.getMessage());
                    endTime = System.currentTimeMillis();
                    startCheckThread();
                }
            }
        };

        // A non-empty QR code selects the bind overload that takes bind type, MAC, brand, device
        // type and subtype, protocol version and bind code; otherwise it binds by MAC and product
        // id. Both share storeCall.
        if(!TextUtils.isEmpty(module.getQrCode())){
            httpApi.bind(module.getBindType(),module.getDevMacAddr(),module.getBrandId(),module.getDevType(),module.getDevSubType(),module.getProtocolVersion(),module.getBindCode(),storeCall);
        }else {
            httpApi.bind(devCode, module.getProductId(), storeCall);
        }

        lock.wait();

        // Example: a request that took 250 ms leaves 1000 - 250 = 750 ms of padding wait, and one
        // that took 1200 ms leaves none.
        long spanTime = endTime - startTime;
        if (spanTime < minInterval) {
            spanTime = minInterval - spanTime;
            if (spanTime > 0)
                lock.wait(spanTime);
        }
        endTime = startTime = 0;
    }

    /**
     * Queries the bind state for the stored deviceId. No request is sent while deviceId is empty,
     * and the thread still blocks on the wait below.
     */
    private void queryBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();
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
                    // A null reply reports failure and keeps GETBINDSTATE, so the query repeats
                    // when the loop next wakes.
                    if (data == null) {
                        listener.onRegisterFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }
                    // Clearing running before the wake-up lets the check thread end and the loop
                    // thread leave its loop after this step; the listener is told last.
                    running = false;
                    step = ApRegisterStep.EXIT;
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
     * The first call starts a check thread that holds lock, notifies and waits. Each later call
     * only interrupts it, so it wakes, loops and notifies the loop thread once more. With running
     * false it ends after a final notify.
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
     * With a non-null bean and httpApi it stores the bean, sets BIND and wakes the loop thread;
     * otherwise it logs and reports failure with code 1.
     */
    public void startRegister(ModuleBean bean) {
        boolean flag = bean != null && httpApi != null;
        if (flag) {
            this.module = bean;
            step = ApRegisterStep.BIND;
            startCheckThread();
        } else {
            String errorMsg = "onRegister error,httpApi:" + httpApi + " ModuleBean:" + bean;
            Logc.info(errorMsg);
            listener.onRegisterFailed(1, new Exception(errorMsg));
        }
    }

    /**
     * Interrupting the loop thread breaks any `wait` and ends its run. The check thread is
     * interrupted too, so it notices `running == false` and ends.
     */
    public void stop() {
        running = false;
        step = ApRegisterStep.EXIT;
        if (loopThread != null)
            loopThread.interrupt();
        if (checkThread != null)
            checkThread.interrupt();
    }

    public enum ApRegisterStep {
        BIND,
        GETBINDSTATE,
        WAIT,
        EXIT
    }
}
