/*
 * Drives Wi-Fi provisioning on one worker thread that starts in the constructor and repeatedly
 * runs whichever step is current: scanning, joining the device hotspot, joining the router,
 * waiting, or exiting. Public calls such as startScan, connectAp and connectRouter only change the
 * step and wake the worker; subclasses supply the actual scan and connect work through the
 * abstract methods. The worker holds lock while it runs a step and gives it up only while waiting,
 * so a step change takes effect when the current step method returns or, from WAIT, when a helper
 * thread notifies the lock. Settings and listeners live in protected fields shared by caller
 * threads and the worker.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.module.util.Logc;

/**
 * @Desc AP 配网助手：由工作线程按 {@link ApStep} 状态执行扫描、连接 AP、连接路由器
 */
public abstract class ApHelper {
    protected Context context;
    private Thread workerThread;
    private Thread switchThread = null;
    /**
     * Monitor shared by the worker and the switch thread; the zero-length array serves only as an
     * object to synchronize on.
     */
    private byte[] lock = new byte[0];
    /**
     * Cleared by release or the EXIT step; once false, both the worker loop and the switch thread
     * leave their loops.
     */
    private boolean running = true;


    protected OnApScanListener apScanListener;
    protected OnApConnectListener apConnectListener;
    protected OnRouterConnectListener routerConnectListener;
    protected ApStep step = ApStep.SCANNING;
    protected ScanResult apScanResult;
    protected String apSsid;
    protected String apPassword;
    protected String filter = "";// 过滤规则
    protected ScanResult routerScanResult;// 路由器的ScanResult
    protected String routerSsid;
    protected String routerPassword;
    /**
     * Zero makes the hotspot step try the cipher-based join first; any other value uses the direct
     * Wi-Fi join instead.
     */
    protected int retryCount = 0;

    /**
     * Re-reads step on every pass, so a step method that returns is called again until the step
     * changes; e.g. scanLoop runs over and over while step stays SCANNING. An interrupt inside a
     * step is logged and the loop continues, but an interrupt while waiting in WAIT escapes the
     * while loop and ends the thread.
     */
    private void runStateLoop() {
        try {
            synchronized (lock) {
                while (running) {
                    switch (step) {
                        case SCANNING:
                            try {
                                scanLoop();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNECT:
                            try {
                                connectToAp(apSsid, apPassword);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNROUTER:
                            try {
                                connectRouterLoop();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case WAIT:
                            // Releases lock so the switch thread can enter and notify; on that
                            // notify the worker wakes and re-reads step.
                            lock.wait();
                            break;
                        case EXIT:
                            running = false;
                            break;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ScanResult getRouterScanResult() {
        return routerScanResult;
    }

    /**
     * 获取路由器密码
     *
     * @return password
     */
    public String getRouterPassword() {
        return routerPassword;
    }

    /**
     * 获取路由器名称
     *
     * @return ssid
     */
    public String getRouterSsid() {
        return routerSsid;
    }

    /**
     * Only requests the CONNECT step and always reports false; the worker then connects with
     * whatever apSsid and apPassword were last set.
     */
    public boolean startConnecting() {
        if (step != ApStep.CONNECT) setStep(ApStep.CONNECT);
        return false;
    }


    /**
     * 释放配网操作
     */
    public void release() {
        // Order matters: running is cleared and step set to EXIT before the interrupt, so whether
        // the worker is sleeping in a step or waiting, it finds the loop condition false once it
        // resumes. When the worker calls this on itself, the interrupt only sets its own flag.
        running = false;
        if (workerThread != null) {
            step = ApStep.EXIT;
            workerThread.interrupt();
            workerThread = null;
        }

        if (switchThread != null) {
            switchThread.interrupt();
            switchThread = null;
        }

        Logc.d("ApHelper release");
    }

    public void pause() {
        enterWait();
    }

    protected void enterWait() {
        setStep(ApStep.WAIT);
    }


    /**
     * 初始化
     */
    abstract void init();

    /**
     * 初始化WiFi连接器
     */
    public ApHelper(Context context) {
        Logc.d("ApHelper Create");
        this.context = context;
        // init runs inside this constructor, before any subclass field initializers, and before
        // the worker starts so subclass tools exist for the first step.
        init();
        // The worker begins in SCANNING at once, so scanning starts on construction, before
        // startScan supplies a listener.
        workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                runStateLoop();
            }
        });

        workerThread.start();
    }


    public void setRouterConnectListener(OnRouterConnectListener routerConnectListener) {
        this.routerConnectListener = routerConnectListener;
    }

    public ScanResult getApScanResult() {
        return apScanResult;
    }

    /**
     * 配置路由器
     *
     * @param ssid
     * @param password
     */
    public void configRouter(String ssid, String password) {

        setRouterInfo(ssid, password);
    }


    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    protected abstract void setRouterInfo(String ssid, String password);

    /**
     * 扫描操作
     */
    protected abstract void scanLoop() throws InterruptedException;


    /**
     * 连接路由器
     */
    protected abstract void connectRouterLoop() throws InterruptedException;


    /**
     * Stores the new step, then wakes the worker. The first call creates the switch thread, which
     * loops notifying lock and waiting again; later calls interrupt it so it notifies once more.
     * Because the worker holds lock during a step, that notify only lands while the worker sits in
     * WAIT; from any other step the new value is seen after the current step method returns.
     */
    private void setStep(ApStep step) {
        this.step = step;

        if (switchThread != null) {
            switchThread.interrupt();
        } else {
            // 唤醒工作线程以切换状态
            switchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            // Checked after notifying so the last wake-up during release still
                            // reaches the worker.
                            if (!running) break;
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-");

            switchThread.start();
        }
    }


    /**
     * The router step reads routerSsid and routerPassword, so configRouter should have set them
     * before this call.
     */
    public void connectRouter() {
        setStep(ApStep.CONNROUTER);
    }

    /**
     * @param filter 过滤规则
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * 扫描
     *
     * @param apScanListener
     */
    public void startScan(OnApScanListener apScanListener) {
        // Stored before the step changes so the worker never starts the new scan step with the old
        // listener.
        this.apScanListener = apScanListener;

        setStep(ApStep.SCANNING);
    }

    /**
     * 配置联动设备AP
     *
     * @param ssid
     * @param password
     * @param apConnectListener
     */
    public void connectAp(String ssid, String password, OnApConnectListener apConnectListener) {
        this.apConnectListener = apConnectListener;
        this.apSsid = ssid;
        this.apPassword = password;

        // Pausing first lets a subclass stop its scan (ApHelperImpl stops Wi-Fi scanning there)
        // before CONNECT is requested; the credentials are stored earlier so the worker reads the
        // new pair.
        pause();
        setStep(ApStep.CONNECT);
        // Progress code 21 is reported on the caller's thread right after the request, not when
        // the worker actually starts connecting.
        if (apConnectListener != null)
            apConnectListener.onApConnState(21, "config dev...");
    }


    protected abstract void connectToAp(String apSsid, String apPassword) throws InterruptedException;

    public abstract boolean isConnected();

    public abstract String getIpAddress();
}
