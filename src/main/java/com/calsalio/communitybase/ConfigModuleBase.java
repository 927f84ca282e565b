/*
 * Base class for network-setup modules. onModuleConfig and onModuleConnect first store the
 * caller's listener, then check their input and return a status code: 1 for null input, 2 for a
 * non-ModuleBean connect target, otherwise the result of the abstract startConfig or connect.
 * Subclasses use the stored activity, moduleBean, API handles and listeners. onStopConfig only
 * delegates to stopConfig, and onDestroy tears down UDP and then calls release.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.callback.IUdpSDK;
import com.calsalio.module.base.AbstractModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

/**
 * 配网模块基类
 */
public abstract class ConfigModuleBase extends AbstractModuleFactory {
    protected Activity activity;
    protected ModuleBean moduleBean;//当前配网或者连接的设备信息

    protected ISocketUdpApi socketUdpApi;
    protected IHeTHttpApi httpApi;
    protected IUdpSDK udpSDK;
    protected OnModuleRegisterListener onModuleRegisterListener;
    protected OnModuleConfigListener onModuleConfigListener;

    /**
     * 模块配网
     *
     * @param configInfo    开始配网时传入的配网信息（例如wifi ,密码）等等；为空时返回1
     * @param configBefListener 配网监听
     */
    @Override
    public int onModuleConfig(Activity activity, Object configInfo,
                              OnModuleConfigListener configBefListener) {
        // Both references are stored before any check, so even a call that returns 1 replaces the
        // previous listener and activity.
        this.onModuleConfigListener = configBefListener;
        this.activity = activity;

        // The socket, UDP and HTTP handles come from the inherited moduleApi only when it is an
        // ApiHolder; otherwise the earlier values (null at first) stay.
        if (moduleApi != null && moduleApi instanceof ApiHolder) {
            ApiHolder apiHolder = (ApiHolder) moduleApi;
            socketUdpApi = apiHolder.getSocketUdpApi();
            udpSDK = apiHolder.getUdpSdk();
            httpApi = (IHeTHttpApi) apiHolder.getHttpApi();
            if (httpApi == null) {
                Logc.info("httpApi is null");
            }
        }

        // This null check comes after the API handles are refreshed, so a null configInfo still
        // updates them before 1 is returned.
        if (configInfo == null) {
            return 1;
        }


        // moduleBean is replaced only by a ModuleBean; other config objects still reach
        // startConfig but leave the previous moduleBean in place.
        if (configInfo instanceof ModuleBean) {
            this.moduleBean = (ModuleBean) configInfo;
        }
        return startConfig(this.activity, configInfo);

    }

    /**
     * 模块连接
     *
     * @param socketId   模块连接标识，为空时返回1，不是ModuleBean时返回2
     * @param onDataSend 连接监听
     */
    @Override
    public int onModuleConnect(Object socketId,
                                        OnModuleRegisterListener onDataSend) {
        // The listener is replaced even when the call then returns 1 or 2.
        this.onModuleRegisterListener = onDataSend;

        if (socketId == null) {
            return 1;
        }

        if (!(socketId instanceof ModuleBean)) {
            return 2;
        }
        this.moduleBean = (ModuleBean) socketId;
        return connect(this.moduleBean);

    }

    /**
     * 停止配网
     */
    @Override
    public void onStopConfig(){
        stopConfig();
    }

    @Override
    public void onDestroy() {
        // stopUdp is posted to the main looper, but release() below runs at once on the calling
        // thread, so release can finish before UDP stops; socketUdpApi is read when the Runnable
        // runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (socketUdpApi != null) {
                    socketUdpApi.stopUdp();
                }

            }
        });
        release();
    }

    /**
     * 权限获取结果
     */
    public abstract void onBlePermissionResult(int ret, String msg);

    /**
     * 连接
     */
    protected abstract int connect(ModuleBean moduleBean);
}
