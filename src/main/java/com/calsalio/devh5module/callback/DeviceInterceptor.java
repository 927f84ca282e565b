/*
 * Per-device callback contract: DeviceUpdateListener pushes the UDP flag and config, run and warm
 * JSON into an implementation, which may pass them to an HtmlFiveManager supplied through
 * setHtmlFiveManager. Implementations also expose UDP and server JSON snapshots, a default URL,
 * and a hook to rewrite config before it is sent.
 */
package com.calsalio.devh5module.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;

/**
 * 针对不同的设备的单独回调
 */

public interface DeviceInterceptor {

    //是否沉浸式主题
    public boolean isImmersiveTheme();


    public void addMenu(Context context, DeviceBean d);

    public void setUdp(boolean isUdp);

    public void setConfig(String content);

    public void updateConfig(String content);

    public void updateRun(String content);

    /**
     * Update warm data.
     */
    void updateWarm(String content);

    void setDefaultData(boolean fromAppData, String key, String value);

    public String getDefaultUrl();

    /**
     * 发送设备控制前的config 处理
     */
    public String convertSendConfig(String config);

    public String getUdpConfigJson();

    public String getUdpRunJson();

    public String getServerConfigJson();

    public String getServerRunJson();


    public void setHtmlFiveManager(HtmlFiveManager htmlFiveManager);


    public IDataConver getDataConvert();

}
