/*
 * Registers a device module through a three-step state machine on a background worker thread:
 * fetch the bind configuration, bind the device by MAC address and product id, then poll the bind
 * state until the server reports success. Each step starts an asynchronous HTTP call and waits on
 * the shared lock. The callbacks update the shared fields and state, then call wakeWorker, whose
 * helper thread notifies the lock so the worker re-reads state. After a bind reply, a sender
 * thread resends a UDP packet built from the module, server and bind data every retry interval.
 * register must be called to leave the initial WAIT state, and stop ends the threads.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.ServerInfoBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.IpPacketUtils;

import java.io.IOException;

/**
 * Description:设备注册管理<br>
 */
public class DeviceBindManager2 {

    protected ISocketUdpApi socketApi;

    /**
     * Set by the bind response; supplies the device id for polling and the user key for the
     * packet.
     */
    private BindSucessBean bindInfo;

    private ModuleBean moduleBean;

    /**
     * Set by the bind-config response; supplies the server address and port for the packet.
     */
    private ServerInfoBean serverInfo;
    private IHeTHttpApi httpApi;
    private Thread bindThread = null;
    private Thread sendThread = null;
    /**
     * Created by the first wakeWorker call; later calls interrupt it to trigger another notifyAll.
     */
    private Thread checkThread = null;
    /**
     * Empty array used only as a monitor; the worker holds it for its whole loop and releases it
     * only while waiting.
     */
    private byte[] lock = new byte[0];

    /**
     * Cleared on success or by stop; the worker, sender and helper loops all test it.
     */
    private boolean running = true;
    /**
     * Minimum length of each request cycle, and the pause between UDP sends.
     */
    private int retryIntervalMs = 1000;

    /**
     * startTime and endTime bracket the latest request, and the pacing after each wait uses their
     * difference.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    private OnModuleRegisterListener listener;

    /**
     * Starts as WAIT, so the worker sleeps until register moves it to GETBINDCONFIG.
     */
    private BindState state = BindState.WAIT;

    public DeviceBindManager2(OnModuleRegisterListener module, IHeTHttpApi httpApi, ISocketUdpApi socketApi) {

        this.httpApi = httpApi;
        this.listener = module;
        this.socketApi = socketApi;

        bindThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Any interrupt, such as one from stop, leaves the loop through the empty catch
                // and ends the thread.
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                case EXIT:
                                    running = false;
                                    return;

                                case GETBINDCONFIG:
                                    fetchBindConfig();
                                    // No break when the config reply moved state to BIND: control
                                    // falls through and the bind starts in the same pass.
                                    if (state != BindState.BIND) {
                                        break;
                                    }
                                    // 获取配置后直接继续绑定

                                case BIND:
                                    bindDevice();
                                    break;

                                case GETBINDSTATE:
                                    checkBindState();
                                    break;

                                case WAIT:
                                    // Sleeps until notified, then the loop re-reads state.
                                    lock.wait();
                                    break;
                            }
                        }
                    }
                } catch (InterruptedException ex) {

                }
            }
        });
        bindThread.start();
    }


    /**
     * 绑定设备
     */
    private void bindDevice() throws InterruptedException {

        // Both stamps start at the current time, so the elapsed time is zero until a callback
        // records endTime.
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        int productId = moduleBean.getProductId();
        String macAddr = moduleBean.getDevMacAddr();

        // Each callback records its result or finish time and calls wakeWorker, which ends the
        // worker's wait below.
        httpApi.bind(macAddr, productId, new IHttpCallback<BindSucessBean>() {
            @Override
            public void onResponse(BindSucessBean bindInfo) {
                // On a null body the state stays BIND, so the worker binds again on its next pass.
                if (bindInfo == null) {
                    listener.onRegisterFailed(1,
                            new Exception("deviceId is null"));

                    return;
                }

                DeviceBindManager2.this.bindInfo = bindInfo;

                // Moving to GETBINDSTATE makes the next pass poll the bind state instead of
                // binding again.
                if (state != BindState.GETBINDSTATE) {
                    state = BindState.GETBINDSTATE;
                    wakeWorker();
                }

                // The sender starts only after bindInfo is set, because encodeData needs it.
                startSendThread(); //启动异步发送下一个线程

            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeWorker();

            }

            @Override
            public void onFailed(int errorCode, Throwable error) {
                Logc.info("bind.code:" + errorCode + "," + error.getMessage());

                endTime = System.currentTimeMillis();
                wakeWorker();

                if (listener != null) {
                    listener.onRegiterState(errorCode, error.getMessage());
                }
            }
        });
        // Releases the lock so the helper thread can take it and notify after a callback.
        lock.wait();

        // Pads each cycle to retryIntervalMs: a request that took 300 ms leads to a wait of up to
        // 700 ms more, and one slower than 1000 ms gets no extra wait.
        long offset = endTime - startTime;
        if (offset < retryIntervalMs) {
            long interval = retryIntervalMs - offset;
            if (interval > 0) {
                lock.wait(interval);
            }
        }

        endTime = 0;
        startTime = 0;
    }

    private void startSendThread() {
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The packet is built once; when encodeData returns null the loop never runs
                    // and the thread ends.
                    byte[] data = encodeData(moduleBean, serverInfo, bindInfo);
                    while (running && data != null) {//循环发送

                        if (socketApi != null && moduleBean != null) {
                            // Protocol head 0x5A selects 512 as the send parameter; any other head
                            // uses 16400.
                            if (moduleBean.getProtocolHead() == 0x5A) {
                                socketApi.send(moduleBean,(short) 512,data);
                            } else {
                                socketApi.send(moduleBean,(short) 16400,data);
                            }
                        }
                        // Sends repeat every retryIntervalMs until running is cleared or stop
                        // interrupts the sleep.
                        Thread.sleep(retryIntervalMs);
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        sendThread.start();
    }


    /**
     * 获取设备绑定配置
     */
    private void fetchBindConfig() throws InterruptedException {

        // Same request, wait and pad cycle as bindDevice, this time for the server configuration.
        startTime = System.currentTimeMillis(); //记录开始时间
        endTime = System.currentTimeMillis();

        httpApi.getBindConfig(new IHttpCallback<ServerInfoBean>() {
            @Override
            public void onResponse(ServerInfoBean serverInfoBean) {


                // On a null body the state stays GETBINDCONFIG, so the config is requested again
                // after the paced wait.
                if (serverInfoBean == null) {
                    listener.onRegisterFailed(1,
                            new Exception("serverInfoBean is null"));

                    return;
                }

                serverInfo = serverInfoBean;

                // Switching to BIND lets the worker fall straight into bindDevice.
                if (state != BindState.BIND) {
                    state = BindState.BIND;
                    wakeWorker();
                }
            }

            @Override
            public void onComplete() {
                endTime = System.currentTimeMillis();
                wakeWorker();
            }

            @Override
            public void onFailed(int errorCode, Throwable error) {
                String msg = "bind.code:" + errorCode + "," + error.getMessage();
                Logc.info(msg);

                endTime = System.currentTimeMillis();
                wakeWorker();

                if (listener != null) {
                    listener.onRegiterState(errorCode, error.getMessage());
                }
            }
        });

        lock.wait();

        long offset = endTime - startTime;
        if (offset < retryIntervalMs) {
            long interval = retryIntervalMs - offset;
            if (interval > 0) {
                lock.wait(interval);
            }
        }

        endTime = 0;
        startTime = 0;

    }


    /**
     * 轮询检测设备绑定状态
     */
    private void checkBindState() throws InterruptedException {
        startTime = System.currentTimeMillis();

        // Polling needs the device id from the bind reply; without one no request is made, but the
        // worker still waits on the lock.
        if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getDeviceId())) {
            httpApi.getBindState(bindInfo.getDeviceId(), new IHttpCallback() {
                @Override
                public void onResponse(Object o) {
                    if (o == null) {
                        listener.onRegisterFailed(-1,
                                new Exception("getBindState get null data"));

                        return;
                    }

                    // A non-null reply counts as success: running is cleared and state set to EXIT
                    // so the loops stop, then the listener gets code 24 and the reply, and stop
                    // interrupts the threads.
                    running = false;
                    state = BindState.EXIT;
                    wakeWorker();

                    if (listener != null) {
                        listener.onRegiterState(24, "dev bind sucess...");
                    }

                    listener.onRegisterSucess(o);
                    stop();
                }

                @Override
                public void onComplete() {
                    endTime = System.currentTimeMillis();
                    wakeWorker();
                }

                @Override
                public void onFailed(int errorCode, Throwable error) {
                    String msg = "getBindState.code:" + errorCode + "," + error.getMessage();
                    Logc.info(msg);

                    endTime = System.currentTimeMillis();
                    wakeWorker();

                    if (listener != null) {
                        listener.onRegiterState(errorCode, error.getMessage());
                    }

                }
            });
        }

        lock.wait();

        long offset = endTime - startTime;
        if (offset < retryIntervalMs) {
            long interval = retryIntervalMs - offset;
            if (interval > 0) {
                lock.wait(interval);
            }
        }

        endTime = 0;
        startTime = 0;
    }

    /**
     * The first call starts the helper thread; later calls interrupt it, which breaks its wait so
     * it loops and calls notifyAll again.
     */
    private void wakeWorker() {
        if (checkThread != null) {
            checkThread.interrupt();
            return;
        }
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The helper can take the lock only while the worker is inside one of its waits,
                // so each notify reaches a waiting worker.
                synchronized (lock) {

                    while (running) {
                        lock.notifyAll();
                        if (!running) break;

                        try {
                            // An interrupt is swallowed here and only leads to another notify on
                            // the next pass.
                            lock.wait();
                        } catch (InterruptedException ex) {

                        }
                    }
                }
            }
        }, "checkBindState-");

        checkThread.start();
    }

    /**
     * Returns 1 and reports failure when the module or HTTP API is missing; otherwise it stores
     * the module, starts at GETBINDCONFIG, reports code 23, wakes the worker and returns 0.
     */
    public int register(ModuleBean module) {

        if (module == null || httpApi == null) {
            String message = "onRegister error,ModuleBean:" + module
                    + " httpApi:" + httpApi;

            Logc.info(message);
            listener.onRegisterFailed(1, new Exception(message));

            return 1;
        }

        moduleBean = module;
        state = BindState.GETBINDCONFIG;

        if (listener != null) {
            listener.onRegiterState(23, "dev bindding info...");
        }

        wakeWorker();

        return 0;
    }

    public void stop() {
        // Interrupting each thread ends it from wherever it waits or sleeps, and the cleared flag
        // stops loops that are between waits.
        running = false;

        if (bindThread != null)
            bindThread.interrupt();

        if (sendThread != null)
            sendThread.interrupt();

        if (checkThread != null)
            checkThread.interrupt();
    }

    /**
     * 初始化通讯数据
     */
    private byte[] encodeData(ModuleBean moduleBean, ServerInfoBean serverInfo,
                              BindSucessBean bindBean) {
        byte[] data;

        // Returns null and reports -1 when any input is missing or packet building throws, which
        // makes the send thread exit without sending.
        if (moduleBean == null) {
            if (listener != null) {
                listener.onRegiterState(-1, "encodeData ModuleBean is null");
            }

            return null;
        }

        if (serverInfo == null) {
            if (listener != null) {
                listener.onRegiterState(-1, "encodeData serverInfoBean is null");
            }

            return null;
        }

        if (bindBean == null) {
            if (listener != null) {
                listener.onRegiterState(-1, "encodeData userKey is null");
            }

            return null;
        }

        try {
            // The cast to short keeps the server port's low 16 bits, and the last argument is true
            // only for protocol head 0x5A.
            data = IpPacketUtils.buildRequestPacket(moduleBean.getIp(),
                    serverInfo.getServerIp(),
                    (short) serverInfo.getServerPort(),bindBean.getUserKey(),
                    moduleBean.getProtocolHead() == 0x5A);
            return data;
        } catch (IOException ex) {
            ex.printStackTrace();

            if (listener != null) {
                listener.onRegiterState(-1, ex.getMessage());
            }
        }

        return null;
    }


    /**
     * Worker states: GETBINDCONFIG leads to BIND, BIND leads to GETBINDSTATE, and a successful
     * poll leads to EXIT; WAIT only idles until notified.
     */
    enum BindState {
        GETBINDCONFIG,//获取绑定配置信息
        BIND,//绑定设备
        GETBINDSTATE,//获取绑定状
        WAIT,//等待
        EXIT,//退出
    }
}
