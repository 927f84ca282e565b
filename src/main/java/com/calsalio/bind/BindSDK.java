/*
 * Drives a two-step device pairing flow on top of BindWorker's progress hooks: scan, then bind,
 * with ModuleConfigSDK callbacks forwarded to the caller's listeners. scan stores the listener and
 * starts module scanning; on success it starts the worker's scan. bind stops scanning, starts
 * module registration, then starts the worker's bind. Both steps share one ModuleConfigSDK. A
 * nonzero start code, or progress reaching its maximum, ends a step with a failure code, and
 * release tears down the worker and the module config.
 */
package com.calsalio.bind;

import android.app.Activity;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevBrandBean;
import com.calsalio.bind.bean.device.DevHotProductBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindManager;
import com.calsalio.bind.sdk.BindWorker;
import com.calsalio.bind.sdk.DevAllLoader;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.library.bind.sdk.IBindSDK;
import com.calsalio.library.bind.sdk.inter.OnBindListener;
import com.calsalio.library.bind.sdk.inter.OnScanListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * Bind配网Mgr
 */
public class BindSDK extends BindWorker implements IBindSDK<ModuleBean, ApiResult<DevAllBean>> {
    /**
     * The scan callbacks read this field when they fire, so they reach whichever listener the most
     * recent scan call stored.
     */
    private OnScanListener scanListener;
    private OnBindListener bindListener;
    /**
     * Set by a discovery and cleared by a module failure; it decides whether a scan that reaches
     * its progress maximum reports timeout code 4.
     */
    private boolean              scanFound      = false;
    private Set<String>          scannedDevices = new HashSet<>();
    private ModuleConfigSDK      moduleConfigSDK;

    /**
     * Each instance owns its own ModuleConfigSDK, while BindManager's shared instance is
     * initialised again on every construction.
     */
    public BindSDK() {
        moduleConfigSDK = new ModuleConfigSDK();
        BindManager.getInstance().init();
        Logc.d("##uu##clife.BindSDK.BindSDK");
    }

    /**
     * Static hook called from BindLifeCycle's static initialiser; it registers the five bean
     * classes and needs no instance.
     */
    public static void tickBind() {
        AppDelegate.addModelClass(new Class[]{DevProductBean.class, DevBrandBean.class, DevTypeIdBean.class, DevHotProductBean.class,
                DevAllBean.class});
    }

    /**
     * 获取设备列表
     */
    @Override
    public void getDeviceList(Action1<ApiResult<DevAllBean>> onNext, Action1<Throwable> onError) {
        DevAllLoader.getInstance().loadDevAllOnline(onNext, onError);
    }

    /**
     * 用完安全释放，配网过程中要记得释放资源。
     */
    @Override
    public void release() {
        // Scan bookkeeping is reset first, then exit() on the worker, then the module config is
        // released.
        scannedDevices.clear();
        exit();
        if (moduleConfigSDK != null) {
            moduleConfigSDK.release();
        }
    }

    @Override
    protected void onScanProgress(float cur, float max) {
        // With no scan listener stored, this does nothing at all, including the stopConfig call at
        // the end of the range.
        if (this.scanListener != null) {
            scanListener.onScanProgress(cur, max);
            // Reaching max with nothing found counts as a timeout. Failure code 4 goes to the
            // listener, then module scanning stops.
            if (cur >= max) {
                // 4: 超时
                if (!scanFound) {
                    // Example: progress 60 of 60 after a discovery skips this call and only stops
                    // module config. After onMuduleConfigFailed the flag is false again, so code 4
                    // follows the earlier error code.
                    scanListener.onScanFailed(4);
                }
                moduleConfigSDK.stopConfig();
            }
        }
    }

    /**
     * 第一步，扫描
     */
    @Override
    public void scan(Activity activity, ModuleBean bean, OnScanListener listener) {
        this.scanListener = listener;
        // Cleared before starting, so a discovery left over from a previous scan cannot suppress
        // this scan's timeout report.
        scanFound = false;
        scannedDevices.clear();
        int state = moduleConfigSDK.onModuleScan(activity, bean, new OnModuleConfigListener() {
            @Override
            public void onModuleDiscover(Object config) {
                scanFound = true;
                if (scanListener != null) {
                    scanListener.onScanResult(config);
                }
            }

            @Override
            public void onModuleState(int stateCode, String msg) {
                if (scanListener != null) {
                    scanListener.onScanState(stateCode, msg);
                }
            }

            @Override
            public void onMuduleConfigFailed(int errcode, String msg) {
                scanFound = false;
                if (scanListener != null) {
                    scanListener.onScanFailed(errcode);
                }
            }
        });
        // A nonzero start code goes to the listener unchanged as the failure code, after the
        // worker enters its waiting state. In that case the worker's scan is never started.
        if (state != 0) {
            enterWait();
            if (listener != null) {
                listener.onScanFailed(state);
            }
            moduleConfigSDK.stopConfig();
        } else {
            // The module's interval is applied before startScan, so the worker scans with that
            // interval.
            setInterval(moduleConfigSDK.getInterval());
            startScan();
        }
    }


    /**
     * 第二步，绑定
     */
    @Override
    public void bind(ModuleBean bean, final OnBindListener listener) {
        // A null bean acts as a cancel: module config stops and the worker goes idle. No listener
        // is called and bindListener keeps its previous value.
        if (bean == null) {
            Logc.debug("bean is null, call moduleConfigSDK.stopConfig() and make BindSDK idle.");
            moduleConfigSDK.stopConfig();
            enterWait();
            return;
        }
        this.bindListener = listener;
        // Scanning is stopped before registration starts, so it does not keep running alongside
        // the bind.
        moduleConfigSDK.stopConfig();
        int state = moduleConfigSDK.onModuleBind(bean, new OnModuleRegisterListener() {
            @Override
            public void onRegisterFailed(int error, Throwable throwable) {
                Logc.info("onRegisterFailed:" + throwable.getMessage());
                // Error code 0 skips both the idle state and the listener, but the module config
                // is still released below.
                if (error != 0) {
                    enterWait();
                    if (listener != null) {
                        listener.onBindFailed(error);
                    }
                }
                moduleConfigSDK.release();
            }

            @Override
            public void onRegisterSucess(Object o) {
                Logc.info("onRegisterSucess:" + o.toString());
                if (listener != null) {
                    listener.onBindSucess(o);
                }
                moduleConfigSDK.release();
            }

            @Override
            public void onRegiterState(int state, String msg) {
                if (listener != null) {
                    listener.onBindState(state, msg);
                }
            }
        });
        // This mirrors scan: a nonzero start code reaches the listener as the failure code and
        // module config is stopped.
        if (state != 0) {
            enterWait();
            if (listener != null) {
                listener.onBindFailed(state);
            }
            moduleConfigSDK.stopConfig();
        } else {
            // The registration callbacks use the listener argument, while timeout reporting in
            // onBindProgress uses the bindListener field set above.
            startBind();
        }
    }


    @Override
    protected void onBindProgress(float cur, float max) {
        if (this.bindListener != null) {
            bindListener.onBindProgress(cur, max);
            // Unlike scan, no success flag is checked here. Reaching the maximum reports code 4
            // and releases module config whenever a bind listener is set.
            if (cur >= max) {
                // 4: 超时
                bindListener.onBindFailed(4);
                moduleConfigSDK.release();
            }
        }
    }
}
