/*
 * Runs device registration as two steps on a worker thread: binding the device with its bind code
 * to get a device id, then polling the bind state with that id until a non-null state is passed to
 * the listener as success. The worker holds the lock monitor throughout and releases it only
 * inside lock.wait, so the HTTP callbacks never take the lock. Instead they update step and the
 * timestamps and call wake, which prompts a helper thread to take the lock and call notifyAll.
 * onRegister moves the worker out of its initial WAIT step, and release stops both threads.
 */
package com.calsalio.ble.wifi.api;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class BleWiFiRegisterApi {
    private IHeTHttpApi httpApi;
    private Thread checkThread = null;
    private Thread wakeThread = null;
    /**
     * Zero-length array used only as the monitor shared by the worker, the helper thread and the
     * waits in bind and getBindState.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared by a non-null bind-state response or by release; both thread loops test it, so
     * neither starts another round once it is false.
     */
    private boolean running = true;
    private ModuleBean bean;
    private String deviceId;
    /**
     * Minimum time in milliseconds from one request's start to the next round; a failure answered
     * after 300 ms is followed by a further 700 ms wait before the retry.
     */
    private int interval = 1000;//1s
    private long start = System.currentTimeMillis();
    private long end = System.currentTimeMillis();

    private OnModuleRegisterListener onModuleRegisterListener;

    /**
     * Read by the worker loop, while callbacks change it from other threads and then call wake so
     * the worker reads it again.
     */
    private ApRegisterStep step = ApRegisterStep.WAIT;

    private void bind() throws InterruptedException {
        start = System.currentTimeMillis();
        end = System.currentTimeMillis();
        //绑定注册设备
        String productId = String.valueOf(bean.getProductId());
        String devMacInGBK = bean.getDevMacAddr();
        String bindCode = bean.getBindCode();
        if (onModuleRegisterListener != null)
            onModuleRegisterListener.onRegiterState(24, "dev bindding info...");
        // A failure leaves step at BIND, so the worker calls bind again after the spacing wait and
        // keeps retrying until a device id arrives.
        httpApi.bindForBindCode(productId, devMacInGBK, bindCode, new IHttpCallback<String>() {
            @Override
            public void onResponse(String bindResponse) {
                if (TextUtils.isEmpty(bindResponse)) {
                    onModuleRegisterListener.onRegisterFailed(1, new Exception("deviceId is null"));
                    return;
                }
                deviceId = bindResponse;
                // With step switched before wake, the worker finishes this round and its next loop
                // pass calls getBindState.
                if (step != ApRegisterStep.GETBINDSTATE) {
                    step = ApRegisterStep.GETBINDSTATE;
                    wake();
                }
            }

            @Override
            public void onFailed(int i, Throwable throwable) {
                Logc.info("bind.code:" + i + "," + throwable.getMessage());
                end = System.currentTimeMillis();
                wake();
            }

            @Override
            public void onComplete() {
                end = System.currentTimeMillis();
                wake();
            }
        });
        // Releases the lock until the helper thread's notifyAll after some callback calls wake; a
        // later notify can also end the spacing wait early.
        lock.wait();
        long delay = end - start;
        if (delay < interval) {
            long wait = interval - delay;
            if (wait > 0) {
                lock.wait(wait);
            }
        }
        start = 0;
        end = 0;
    }

    private void getBindState() throws InterruptedException {
        start = System.currentTimeMillis();
        // With no device id, nothing is sent and the worker only waits for the next wake.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.getBindState(deviceId, new IHttpCallback() {
                @Override
                public void onResponse(Object objBindStateBean) {
                    if (objBindStateBean == null) {
                        onModuleRegisterListener.onRegisterFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }
                    // Because running is cleared before wake, the interrupted helper leaves its
                    // loop and sends a final notifyAll, so the worker returns from here and its
                    // while test ends the loop.
                    running = false;
                    step = ApRegisterStep.EXIT;
                    wake();
                    onModuleRegisterListener.onRegisterSucess(objBindStateBean);
                }

                @Override
                public void onFailed(int i, Throwable throwable) {
                    Logc.info("getBindState.code:" + i + "," + throwable.getMessage());
                    end = System.currentTimeMillis();
                    wake();
                }

                @Override
                public void onComplete() {
                    end = System.currentTimeMillis();
                    wake();
                }
            });
        }
        lock.wait();
        long delay = end - start;
        if (delay < interval) {
            long wait = interval - delay;
            if (wait > 0) {
                lock.wait(wait);
            }
        }
        start = 0;
        end = 0;
    }

    /**
     * The first call creates the helper thread, whose first notifyAll wakes the worker; later
     * calls interrupt it, and the interrupted wait loops back to another notifyAll. The helper
     * must take the lock before notifying, so the notify lands only while the worker is waiting.
     */
    private void wake() {
        if (wakeThread != null) {
            wakeThread.interrupt();
        } else {
            wakeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (!running) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                        lock.notifyAll();
                    }
                }
            }, "checkBindState-");
            wakeThread.start();
        }
    }

    public BleWiFiRegisterApi(OnModuleRegisterListener onModuleRegisterListener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.onModuleRegisterListener = onModuleRegisterListener;
        // Dispatches on step while holding the lock, parking in WAIT until onRegister or a
        // callback wakes it; an interrupt from release ends the thread through the outer catch.
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case BIND:
                                    bind();
                                    break;
                                case GETBINDSTATE:
                                    getBindState();
                                    break;
                                case WAIT:
                                    lock.wait();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        checkThread.start();
    }

    public void onRegister(ModuleBean bean) {
        // A null bean or HTTP API is reported to the listener with code 1 and step stays WAIT.
        if (bean == null || httpApi == null) {
            String msg = "onRegister error,ModuleBean:" + bean + " httpApi:" + httpApi;
            Logc.info(msg);
            onModuleRegisterListener.onRegisterFailed(1, new Exception(msg));
            return;
        }
        this.bean = bean;
        step = ApRegisterStep.BIND;
        wake();
    }

    /**
     * Interrupting the worker ends its loop through the InterruptedException catch. The wake
     * thread is interrupted too, so it checks running and stops.
     */
    public void release() {
        running = false;
        if (checkThread != null) {
            checkThread.interrupt();
        }
        if (wakeThread != null) {
            wakeThread.interrupt();
        }
    }

    enum ApRegisterStep {
        BIND,
        GETBINDSTATE,
        WAIT,
        EXIT
    }
}
