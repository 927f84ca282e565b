/*
 * Binds Zigbee sub-devices through a gateway with HTTP calls driven by a state machine on a worker
 * thread. register fills devId, productId and the known sub-device list, sets CONFSET and wakes
 * the worker. The worker sends a configSet that enables binding, moves to GETDEVS once that
 * succeeds, and then polls the device list about once per intervalMs until isBindSuccess sees a
 * new or re-bound sub-device. On success the state becomes EXIT and a second configSet with bdb 0
 * is sent, whose completion reports success. HTTP callbacks wake the worker through a helper
 * thread that calls notifyAll on the shared lock.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ZigbeeBindManager {

    /**
     * CONFSET sends the bind-enable command, GETDEVS polls the device list, WAIT blocks until
     * notified, and EXIT ends the worker loop.
     */
    enum BindState {
        CONFSET, GETDEVS, WAIT, EXIT;
    }

    private OnModuleRegisterListener listener;

    private IHeTHttpApi httpApi;
    private String devId;
    private List<DeviceBean> devices;
    private Thread workerThread = null;
    private Thread wakeThread = null;
    //私有的同步对象
    private byte[] lock = new byte[]{};
    //工作线程是否继续运行
    private boolean running = true;
    //请求间隔-毫秒
    private int intervalMs = 1000;

    /**
     * lastRequestTime is set when a request is sent and lastResponseTime when a callback arrives.
     * Their difference decides how long the worker still sleeps to keep requests about intervalMs
     * apart.
     */
    private long lastRequestTime = System.currentTimeMillis();
    private long lastResponseTime = System.currentTimeMillis();

    /**
     * Starts in WAIT, so the worker blocks on the lock until register changes the state and wakes
     * it.
     */
    private BindState state = BindState.WAIT;
    private int productId;

    /**
     * Counts only UnknownHostException failures of the bind command; register and any successful
     * bind response reset it to 0.
     */
    private int retryCount = 0;//重试次数

    public ZigbeeBindManager(OnModuleRegisterListener listener, IHeTHttpApi httpApi) {
        this.httpApi = httpApi;
        this.listener = listener;

        // The worker starts in the constructor and holds the lock for its whole loop, releasing it
        // only inside wait calls, so the wake thread can enter only while the worker is waiting.
        workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                case CONFSET:
                                    sendBindConfig();
                                    break;
                                case GETDEVS:
                                    fetchDevices();
                                    break;
                                case EXIT:
                                    running = false;
                                    return;
                                case WAIT:
                                    // After a notifyAll the loop runs again, and because register
                                    // sets the state before waking, the new state is handled on
                                    // the next pass.
                                    lock.wait();

                                    break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop while the worker waits ends the thread through this
                    // catch.
                    e.printStackTrace();
                }
            }
        });
        workerThread.start();
    }

    private void fetchDevices() throws InterruptedException {
        lastRequestTime = System.currentTimeMillis();
        // The callbacks only update timestamps and state and wake the worker, while the worker
        // itself blocks on the lock below until one of them does.
        httpApi.getDeviceList(new IHttpCallback() {
            @Override
            public void onResponse(Object o) {
                // A null list is reported to the listener but leaves the state at GETDEVS, so
                // polling continues once the worker is woken.
                if (o == null) {
                    listener.onRegisterFailed(-1, new Exception("getBindState get null data"));
                    return;
                }
                // Success clears running and sets EXIT before waking, so the worker returns right
                // after its wait instead of polling again.
                if (isBindSuccess(o)) {
                    running = false;
                    state = BindState.EXIT;
                    notifyWorker();


                    if (listener != null) {
                        listener.onRegiterState(24, "dev bind sucess...");
                    }
                    //执行绑定成功

                    notifyBindSuccess(o);
                }
            }

            @Override
            public void onFailed(int i, Throwable e) {
                Logc.info("getBindState.code:" + i + "," + e.getMessage());
                lastResponseTime = System.currentTimeMillis();
                notifyWorker();
            }

            @Override
            public void onComplete() {
                lastResponseTime = System.currentTimeMillis();
                notifyWorker();
            }
        });
        // Blocks until a callback wakes the worker through the wake thread.
        lock.wait();
        // After a bind success the response time may not be set yet, so the worker leaves at once.
        if (!running) {
            return;
        }
        // Example: with intervalMs 1000, a reply after 300 ms gives diff 300 and the worker waits
        // 700 ms more, while a reply after 1200 ms adds no wait.
        long diff = lastResponseTime - lastRequestTime;
        if (diff < intervalMs && (intervalMs - diff) > 0) {
            lock.wait(intervalMs - diff);
        }
        // Zeroing both marks the round as finished before the next request sets them again.
        lastResponseTime = lastRequestTime = 0;

    }

    /**
     * The first call starts a long-lived wake thread that takes the lock, calls notifyAll, then
     * waits on the lock itself. Later calls interrupt it so it loops and notifies again. Because
     * it must hold the lock to notify, a wake-up sent while the worker is still busy reaches it at
     * its next wait.
     */
    private void notifyWorker() {
        if (wakeThread != null) {//可能在工作线程中被调用
            //唤醒线程重新通知
            wakeThread.interrupt();
        } else {
            wakeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();
                            if (!running) {
                                return;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // 被中断后继续循环，再次通知工作线程
                            }
                        }
                        lock.notifyAll();
                    }
                }
            }, "getDevs-wake-");
            wakeThread.start();
        }
    }

    private void sendBindConfig() throws InterruptedException {
        lastRequestTime = System.currentTimeMillis();
        lastResponseTime = System.currentTimeMillis();

        // The product ID from register fills the typ field, and bdb 1 here versus bdb 0 in
        // notifyBindSuccess is the only difference between the two commands.
        String conf = "{\"zg\":{\"bdb\":1,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";
        httpApi.configSet(devId, conf, new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                retryCount = 0;
                // The state check stops repeated responses from moving the state again once
                // polling has begun.
                if (state != BindState.GETDEVS) {
                    state = BindState.GETDEVS;
                    notifyWorker();
                }
            }

            @Override
            public void onFailed(int i, Throwable e) {
                // Only unknown-host failures are counted and reported as state 25. Any failure
                // wakes the worker, so CONFSET is sent again after the interval.
                if (e instanceof UnknownHostException) {
                    retryCount++;
                    if (listener != null) {
                        listener.onRegiterState(25, String.valueOf(retryCount));
                    }
                }
                Logc.info("bind.code:" + i + "," + e.getMessage());
                lastResponseTime = System.currentTimeMillis();
                notifyWorker();
            }

            @Override
            public void onComplete() {
                lastResponseTime = System.currentTimeMillis();
                notifyWorker();
            }
        }); 
        lock.wait();
        // Both timestamps were set just before the request, so diff runs from the send to the last
        // callback, with the same pacing as in fetchDevices.
        long diff = lastResponseTime - lastRequestTime;
        if (diff < intervalMs && (intervalMs - diff) > 0) {
            lock.wait(intervalMs - diff);
        }
        lastResponseTime = lastRequestTime = 0;
    }

    /**
     * Checks run in order: a missing bean or API gives code 1, missing args 1, args of another
     * type 2, and a device without an ID 1. The state changes to CONFSET only after all of them
     * pass.
     */
    public void register(ModuleBean moduleBean) {
        retryCount = 0;

        if (null == moduleBean || null == httpApi) {
            String err = "onRegister error,ModuleBean:" + moduleBean+" httpApi:"+httpApi;
            Logc.info(err);
            listener.onRegisterFailed(1, new Exception(err));
            return;
        }
        Object args = moduleBean.getArgs();
        if (null == args) {
            listener.onRegisterFailed(1, new Exception("getArgs is null"));
            return;
        }
        Object data = moduleBean.getData();
        // productId is taken only from a DevProductBean in data; otherwise it keeps its previous
        // value, which starts at 0.
        if (null != data && data instanceof DevProductBean) {
            DevProductBean p = (DevProductBean) moduleBean.getData();
            if(null!=p) {
                productId = p.getProductId();
            }
        }
        if (!(args instanceof ZigbeeSubBean)) {
            listener.onRegisterFailed(2, new Exception("getArgs CASTERROR"));
            return;
        }
        ZigbeeSubBean zigbeeSubBean = (ZigbeeSubBean) args;
        DeviceBean device = zigbeeSubBean.getDevice();
        if (null == device || TextUtils.isEmpty(device.getDeviceId())) {
            listener.onRegisterFailed(1, new Exception("device is null"));
            return;
        }
        devId = device.getDeviceId();
        // This list is the baseline that later device lists are compared against.
        devices = zigbeeSubBean.getZigbeeSubDevs();

        state = BindState.CONFSET;
        if (listener != null) {
            listener.onRegiterState(23, "dev bindding info...");
        }
        notifyWorker();
    }

    /**
     * Keeps only the returned entries with module ID 190 and compares them with the baseline. Any
     * entry counts as success when the baseline is empty, and so does a larger count than the
     * baseline. With equal counts, success needs a baseline ID that shows up again with a later
     * bind time. Example: baseline 2 and 3 returned gives true, while 2 and 2 with unchanged bind
     * times, or fewer returned, gives false.
     */
    private boolean isBindSuccess(Object result) {
        if (null == result) {
            return false;
        }
        if (result instanceof List) {
            List<DeviceBean> tmp = (List<DeviceBean>) result;
            if (tmp.isEmpty()) {
                return false;
            }
            List<DeviceBean> deviceBeans = new ArrayList<>();
            for (DeviceBean deviceBean : tmp) {
                if (deviceBean.getModuleId() == 190) {
                    deviceBeans.add(deviceBean);
                }
            }
            Logc.d("zigbee devices:" + devices + " -> " + deviceBeans);
            if (deviceBeans.isEmpty()) {

                return false;
            }
            if (devices.isEmpty() && !deviceBeans.isEmpty()) {
                return true;
            }
            if (!devices.isEmpty() && !deviceBeans.isEmpty() && deviceBeans.size() > devices.size()) {
                //子设备数量有增加
                return true;
            }

            if (devices.isEmpty() || deviceBeans.isEmpty() || deviceBeans.size() != devices.size()) {
                return false;
            }

            for (DeviceBean dev : devices) {
                String id = dev.getDeviceId();
                String bt = dev.getBindTime();
                // Bind times are compared as strings, so the order is right only when all of them
                // share one fixed-width format.
                for (DeviceBean deviceBean : deviceBeans) {
                    String id1 = deviceBean.getDeviceId();
                    String bt1 = deviceBean.getBindTime();
                    //根据ID先判定方便快速
                    if (id.equalsIgnoreCase(id1)) {
                        //绑定时间更晚则认为绑定成功
                        if (bt1.compareTo(bt) > 0) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;

    }

    /**
     * Sends the bind-off command. Success reaches the listener only from onComplete, carrying the
     * device list that matched, and a failure is only logged.
     */
    private void notifyBindSuccess(final Object result) {
        lastRequestTime = System.currentTimeMillis();
        lastResponseTime = System.currentTimeMillis();
        String conf = "{\"zg\":{\"bdb\":0,\"mnu\":525,\"typ\":" + productId + ",\"pro\":1,\"cmd\":1}}";
        httpApi.configSet(devId, conf, new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {


            }

            @Override
            public void onFailed(int i, Throwable e) {
                Logc.info("bind.code:" + i + "," + e.getMessage());
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onRegisterSucess(result);
                }
            }
        });
    }

    /**
     * running is cleared before the interrupts. A waiting worker exits through its
     * InterruptedException catch, and the wake thread leaves its loop the next time it checks
     * running.
     */
    public void stop() {

        running = false;
        if (workerThread != null)
            workerThread.interrupt();
        if (wakeThread != null)
            wakeThread.interrupt();

    }
}
