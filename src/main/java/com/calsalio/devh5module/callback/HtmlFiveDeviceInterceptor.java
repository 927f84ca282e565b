/*
 * Standalone interceptor that only passes config and run JSON to the injected HTML5 manager. Every
 * other callback does nothing, the getters return null, and convertSendConfig returns config
 * unchanged. Unlike the abstract base, setConfig does nothing and updateConfig forwards. So
 * DeviceUpdateListener's delayed template and its UDP-mode configs reach the manager through this
 * class.
 */
package com.calsalio.devh5module.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;

public class HtmlFiveDeviceInterceptor implements DeviceInterceptor {
    private HtmlFiveManager htmlFiveManager;



    @Override
    public boolean isImmersiveTheme() {
        return false;
    }

    @Override
    public void setConfig(String content) {

    }

    @Override
    public void updateConfig(String content) {
        // Only the manager is checked; null content is passed on to it.
        if (htmlFiveManager != null)
            htmlFiveManager.updateConfigData(content);
    }

    @Override
    public void updateRun(String content) {
        if (htmlFiveManager != null)
            htmlFiveManager.updateRunData(content);
    }


    @Override
    public void updateWarm(String content) {

    }

    @Override
    public void addMenu(Context context, DeviceBean d) {

    }

    @Override
    public void setUdp(boolean isUdp) {

    }

    @Override
    public void setDefaultData(boolean fromAppData, String key, String value) {

    }

    @Override
    public String getDefaultUrl() {
        return null;
    }

    @Override
    public String convertSendConfig(String config) {
        return config;
    }

    @Override
    public String getUdpConfigJson() {
        return null;
    }

    @Override
    public String getUdpRunJson() {
        return null;
    }

    @Override
    public String getServerConfigJson() {
        return null;
    }

    @Override
    public String getServerRunJson() {
        return null;
    }

    @Override
    public void setHtmlFiveManager(HtmlFiveManager htmlFiveManager) {
        // Must be set before updates arrive; until then config and run updates are dropped.
        this.htmlFiveManager = htmlFiveManager;
    }

    @Override
    public IDataConver getDataConvert() {
        return null;
    }


}
