/*
 * Registers a device with the server on a background command thread that runs a small state
 * machine: register() stores the module data, sets the BIND state and wakes the loop. For module
 * id 303, one signed bind POST finishes the job. For other modules, a bind-code request yields a
 * device id, after which the loop queries the bind state until a non-null answer arrives. Each
 * request is asynchronous, and the command thread waits on a shared lock until a helper thread,
 * nudged by wakeCheckThread() from the callbacks, calls notifyAll on it. Progress, success and
 * failure go to the OnModuleRegisterListener, and stop() ends both threads.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.lang.reflect.Type;
import java.net.UnknownHostException;

import rx.Observable;
import rx.functions.Action1;

public class DeviceBindManager {
    private IHeTHttpApi httpApi;
    private ModuleBean moduleBean;
    private Activity activity;
    private Thread commandThread = null;
    private Thread checkStateThread = null;
    /**
     * Serves only as the monitor shared by commandThread and checkStateThread; commandThread holds
     * it for its whole loop and releases it only inside wait().
     */
    private byte[] lock = new byte[]{};
    /**
     * Cleared on success or by stop(); both thread loops test it on each pass.
     */
    private boolean running = true;

    private String deviceId;//绑定后得到的设备id

    private int minWaitMillis = 1000;//两次请求之间的最短间隔
    /**
     * Start and end times of the current request, used to space requests at least minWaitMillis
     * apart; both are reset to 0 after each request's wait.
     */
    private long requestStartTime = System.currentTimeMillis();
    private long requestEndTime = System.currentTimeMillis();
    private OnModuleRegisterListener registerListener;

    enum BindState {
        BIND,//绑定状态
        GETBINDSTATE,//获取绑定状态
        WAIT,//绑定等待
        EXIT //退出
    }

    /**
     * Read by commandThread on each pass; it starts as WAIT so the thread sleeps until register()
     * is called.
     */
    private BindState state = BindState.WAIT;
    /**
     * Counts bind failures caused by UnknownHostException; any successful bind response resets it.
     */
    private int failureCount = 0;//失败次数，默认是0

    public DeviceBindManager(OnModuleRegisterListener registerListener, IHeTHttpApi httpApi, Activity activity) {
        this.activity = activity;
        this.httpApi = httpApi;
        this.registerListener = registerListener;
        // The loop starts at construction and holds the lock. In BIND and GETBINDSTATE the called
        // method itself waits on the lock, so each pass sends at most one request. After a failed
        // request the state is unchanged, so the same request is sent again on the next pass.
        commandThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        while (running) {
                            switch (state) {
                                case BIND:
                                    bindDevice();//发送绑定设备的命令
                                    break;
                                case GETBINDSTATE:
                                    queryBindState();//发送查询设备绑定状态的命令
                                    break;
                                case WAIT:
                                    lock.wait();//等待，通过wakeCheckThread()方法唤醒
                                    break;
                                case EXIT:
                                    running = false;//要跳出循环了
                                    return;
                            }
                            ;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        commandThread.start();
    }

    private void bindDevice() throws InterruptedException {
        requestStartTime = System.currentTimeMillis();
        requestEndTime = System.currentTimeMillis();
        String productId = String.valueOf(moduleBean.getProductId());
        String physicalAddr = moduleBean.getDevMacAddr();
        String bindCode = moduleBean.getBindCode();
        // Module 303 binds in one step through postBind(); every other module binds with a bind
        // code and then polls the bind state.
        if (moduleBean.getModuleId() != 303) {
            httpApi.bindForBindCode(productId, physicalAddr, bindCode, new IHttpCallback<String>() {
                @Override
                public void onResponse(String deviceId) {
                    failureCount = 0;
                    // An empty id is reported as failure code 1 while the state stays BIND.
                    if (TextUtils.isEmpty(deviceId)) {
                        registerListener.onRegisterFailed(1, new Exception("deviceId is null"));
                        return;
                    }
                    DeviceBindManager.this.deviceId = deviceId;
                    // Switching to GETBINDSTATE makes the next pass poll the bind state with the
                    // stored deviceId.
                    if (state != DeviceBindManager.BindState.GETBINDSTATE) {
                        state = DeviceBindManager.BindState.GETBINDSTATE;//查询绑定状态
                        wakeCheckThread();//立即执行查询绑定状态的操作
                    }
                }

                @Override
                public void onComplete() {
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable error) {
                    //请求失败
                    if (error instanceof UnknownHostException) {
                        // Only unknown-host errors are counted and reported with state code 25 and
                        // the running count; other errors are just logged. Either way the state
                        // stays BIND, so the bind is retried.
                        failureCount++;
                        if (registerListener != null) {
                            registerListener.onRegiterState(25, String.valueOf(failureCount));
                        }
                    }
                    Logc.info("bind.code:" + code + "," + error.getMessage());
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        } else {
            postBind(productId, physicalAddr).subscribe(new Action1<ApiResult<BindSucessBean>>() {
                @Override
                public void call(ApiResult<BindSucessBean> result) {
                    failureCount = 0;
                    if (TextUtils.isEmpty(result.getData().getDeviceId())) {
                        registerListener.onRegisterFailed(1, new Exception("deviceId is null"));
                        return;
                    }
                    deviceId = result.getData().getDeviceId();
                    // A successful one-step bind skips the state query and ends the loop directly.
                    running = false;
                    state = BindState.EXIT;//结束循环
                    wakeCheckThread();//关闭循环
                    if (registerListener != null) {
                        registerListener.onRegiterState(24, "dev bind sucess...");
                    }
                    registerListener.onRegisterSucess(result);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }
            });
        }

        //等待请求结束，且保证两次请求之间至少间隔minWaitMillis
        lock.wait();
        // Once a callback's wake ends the wait above, the rest of the minimum gap is waited out: a
        // request that took 300 ms adds a 700 ms wait, and one that took 1200 ms adds none.
        if (requestEndTime - requestStartTime < minWaitMillis && minWaitMillis - (requestEndTime - requestStartTime) > 0) {
            lock.wait(minWaitMillis - (requestEndTime - requestStartTime));
        }
        requestEndTime = 0;
        requestStartTime = 0;
    }

    private void queryBindState() throws InterruptedException {
        requestStartTime = System.currentTimeMillis();
        // With no deviceId no query is sent, and the thread only waits for the next wake.
        if (!TextUtils.isEmpty(deviceId)) {
            httpApi.getBindState(deviceId, new IHttpCallback() {
                @Override
                public void onComplete() {
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onFailed(int code, Throwable error) {
                    Logc.info("getBindState.code:" + code + "," + error.getMessage());
                    requestEndTime = System.currentTimeMillis();
                    wakeCheckThread();
                }

                @Override
                public void onResponse(Object data) {
                    // A null answer is reported as failure code -1 and polling goes on; any
                    // non-null answer counts as bound and ends the loop.
                    if (data == null) {
                        registerListener.onRegisterFailed(-1, new Exception("getBindState get null data"));
                        return;
                    }
                    running = false;
                    state = BindState.EXIT;//结束循环
                    wakeCheckThread();//关闭循环
                    if (registerListener != null) {
                        registerListener.onRegiterState(24, "dev bind sucess...");
                    }
                    registerListener.onRegisterSucess(data);
                }
            });
        }
        // Same spacing as in bindDevice(): the wait ends on a callback's wake, then any remainder
        // of minWaitMillis is waited out.
        lock.wait();
        //等待请求结束，且保证两次请求之间至少间隔minWaitMillis
        if (requestEndTime - requestStartTime < minWaitMillis && minWaitMillis - (requestEndTime - requestStartTime) > 0) {
            lock.wait(minWaitMillis - (requestEndTime - requestStartTime));
        }
        requestEndTime = 0;
        requestStartTime = 0;
    }

    /**
     * Creates checkStateThread on the first call; later calls interrupt it. Its loop calls
     * notifyAll on the lock and then waits. Each interrupt ends that wait, so it loops and
     * notifies again, which releases commandThread from its lock.wait().
     */
    private void wakeCheckThread() {
        if (checkStateThread != null) {
            checkStateThread.interrupt();
        } else {
            checkStateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            lock.notifyAll();//会通知所有等待lock锁的线程，这里也就是commandThread
                            if (!running) break;
                            try {
                                lock.wait();//唤醒所有等待lock的线程之后，自己就Wait。等wakeCheckThread()中断唤醒自己
                            } catch (InterruptedException e) {
                            }
                        }
                        lock.notifyAll();//退出前再唤醒commandThread，让其结束等待
                    }
                }
            }, "checkBindState-");
            checkStateThread.start();
        }
    }

    public void register(ModuleBean moduleBean) {
        failureCount = 0;//初始化
        // A missing module or HTTP API is reported as failure code 1, and the state is left
        // unchanged.
        if (moduleBean == null
                || this.httpApi == null) {
            String err = "onRegister error,"
                    + "ModuleBean:" + moduleBean
                    + " httpApi:" + httpApi;
            Logc.info(err);
            registerListener.onRegisterFailed(1, new Exception(err));

            return;
        }
        this.moduleBean = moduleBean;
        // BIND is set before the wake, so the notified command thread sends the bind request;
        // state code 23 reports the start.
        state = BindState.BIND;
        if (registerListener != null) {
            registerListener.onRegiterState(23, "dev bindding info...");
        }
        wakeCheckThread();//唤醒循环，在commandThread中执行相关绑定命令
    }

    /**
     * The second parameter is sent as physicalAddr; bindDevice() passes the device MAC address
     * into it. The request goes over HTTPS with a signature, access token and timestamp.
     */
    public Observable<ApiResult<BindSucessBean>> postBind(String productId, String deviceId) {
        HeTHttpApi api = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the generic type ApiResult<BindSucessBean>, so
        // the response can be parsed into it.
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(),
                "/v5x/app/api/device/bind",
                new HetParamsMerge().add("physicalAddr", deviceId)
                        .add("productId", productId)
                        .setPath("/v5x/app/api/device/bind")
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), type);
    }

    /**
     * Interrupting commandThread ends its current wait with InterruptedException, which stops the
     * run loop. checkStateThread is interrupted too, so it leaves its loop.
     */
    public void stop() {
        this.running = false;
        if (commandThread != null) {
            commandThread.interrupt();
        }
        if (checkStateThread != null) {
            checkStateThread.interrupt();
        }
    }
}
