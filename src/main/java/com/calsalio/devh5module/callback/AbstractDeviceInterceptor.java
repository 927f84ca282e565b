/*
 * Base interceptor that gives shared defaults for the device callback interface and forwards
 * config and run JSON to an injected HTML5 manager. setHtmlFiveManager must be called before
 * setConfig or updateRun have any effect; until then both drop their content without error. The
 * UDP and server getters return whatever the package-private JSON fields hold.
 */
package com.calsalio.devh5module.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.log.Logc;

/**
 * 设备功能拦截
 */
public abstract class AbstractDeviceInterceptor implements DeviceInterceptor{

    String udpConfigJson;
    String udpRunJson;
    String serverRunJson;
    String configJson;

    HtmlFiveManager htmlFiveManager;

    /**
     * Set through setUdp; DeviceUpdateListener refreshes it from the device state manager before
     * each config, run and warm update.
     */
    boolean udp;

    @Override
    public boolean isImmersiveTheme() {
        return false;
    }

    @Override
    public void addMenu(Context context, DeviceBean d) {
        // Clears the shared detail SDK manager's state; no menu items are added here.
        DeviceDetailSdkManager.getInstance().clear();
    }

    @Override
    public void updateWarm(String content) {

    }

    @Override
    public String convertSendConfig(String config) {
        return config;
    }

    @Override
    public IDataConver getDataConvert() {
        return null;
    }


    @Override
    public String getUdpConfigJson() {
        return udpConfigJson;
    }


    @Override
    public String getUdpRunJson() {
        return udpRunJson;
    }


    @Override
    public String getServerConfigJson() {
        // Returns null whatever the JSON fields hold, unlike the other three getters.
        return null;
    }

    @Override
    public String getServerRunJson() {
        return serverRunJson;
    }

    @Override
    public void setConfig(String content) {
        // Both checks make this a silent no-op before the manager is injected or when content is
        // null.
        if (htmlFiveManager != null && content != null) {
            Logc.i("setConfig:" + content);
            htmlFiveManager.updateConfigData(content);
        }
    }

    @Override
    public void setHtmlFiveManager(HtmlFiveManager htmlFiveManager) {
        this.htmlFiveManager = htmlFiveManager;
    }

    @Override
    public void setUdp(boolean udp) {
        this.udp = udp;
    }

    @Override
    public void updateRun(String content) {
        if (htmlFiveManager != null && content != null) {
            Logc.i("updateRun:" + content);
            htmlFiveManager.updateRunData(content);
        }
    }


}
