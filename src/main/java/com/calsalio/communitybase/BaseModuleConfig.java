/*
 * Abstract module factory base that records the activity, listeners and device bean from config
 * and connect calls and then hands off to subclass hooks. onModuleConfig stores the listener and
 * activity, pulls the UDP and HTTP APIs out of moduleApi when it is an ApiHolder, and starts
 * configuration only for a non-null config. onModuleConnect hands a ModuleBean config to
 * connectWifi. UDP data that passes isValidUdpData and is a ModuleBean updates the address and
 * protocol fields of the stored bean, so a config or connect call must set that bean first.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.callback.OnUdpDataListener;
import com.calsalio.module.base.AbstractModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

/**
 *
 * 配置操作接口抽象实现
 */
public abstract class BaseModuleConfig extends AbstractModuleFactory implements OnUdpDataListener {


    /**
     * Listener from the latest onModuleConfig call; discoverListener always holds the same object.
     */
    protected OnModuleConfigListener configListener;

    /**
     * Set by each onModuleConnect call, including calls that return an error code.
     */
    protected OnModuleRegisterListener registerListener;

    protected Activity activity;

    protected ModuleBean moduleBean;

    protected ISocketUdpApi udpApi;

    protected IHeTHttpApi httpApi;

    /** The same listener, API, module and context under the names the AP and config modules read. */
    protected OnModuleConfigListener discoverListener;

    protected ISocketUdpApi socketUdpApi;

    protected ModuleBean deviceModule;

    protected android.content.Context context;

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public void onDestroy() {
        release();
    }


    @Override
    public int onModuleConfig(Activity activity, Object config, OnModuleConfigListener listener) {
        this.configListener = listener;
        this.discoverListener = listener;
        this.activity = activity;
        this.context = activity;
        // The APIs are refreshed only when moduleApi is an ApiHolder; otherwise udpApi and httpApi
        // keep their previous values.
        if (moduleApi != null && moduleApi instanceof ApiHolder) {
            udpApi = ((ApiHolder) moduleApi).getSocketUdpApi();
            socketUdpApi = udpApi;
            httpApi = (IHeTHttpApi) ((ApiHolder) moduleApi).getHttpApi();
            // A missing HTTP API is only logged, and configuration still goes ahead.
            if (httpApi == null) {
                Logc.info("httpApi is null");

            }
        }
        // A config that is not a ModuleBean still reaches startConfig, but moduleBean keeps its
        // previous value; a null config returns 1 without starting anything.
        if (config != null) {
            if (config instanceof ModuleBean) {
                moduleBean = (ModuleBean) config;
                deviceModule = moduleBean;
            }
            return startConfig(activity, config);
        } else {
            return 1;
        }
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    /**
     * Returns 1 for a null config, 2 for a config that is not a ModuleBean, and otherwise
     * connectWifi's result.
     */
    @Override
    public int onModuleConnect(Object config, OnModuleRegisterListener listener) {
        this.registerListener = listener;
        if (config != null) {
            if (config instanceof ModuleBean) {
                moduleBean = (ModuleBean) config;
                deviceModule = moduleBean;
                return connectWifi(moduleBean);
            }
            return 2;
        } else {
            return 1;
        }
    }

    @Override public void onUdpDataRecv(Object data) {
        if (isValidUdpData(data)) {
            if (data instanceof ModuleBean)
            {
                ModuleBean targetBean = (ModuleBean) data;
                // Without a bean from an earlier config or connect call, the received data is
                // dropped.
                if (moduleBean != null)
                {
                    // Only address and protocol fields are copied; every other field of the stored
                    // bean is kept.
                    moduleBean.setIp(targetBean.getIp());
                    moduleBean.setPort(targetBean.getPort());
                    moduleBean.setDevMacAddr(targetBean.getDevMacAddr());
                    moduleBean.setProtocolHead(targetBean.getProtocolHead());
                    moduleBean.setProtocolVersion(targetBean.getProtocolVersion());
                }
            }
        }
    }

    /**
     * Receives a ModuleBean from onModuleConnect, and its return value becomes that method's
     * result.
     */
    protected abstract int connectWifi(Object config);

    /**
     * Gate for onUdpDataRecv; data that fails it is ignored.
     */
    protected abstract boolean isValidUdpData(Object udpData);

}
