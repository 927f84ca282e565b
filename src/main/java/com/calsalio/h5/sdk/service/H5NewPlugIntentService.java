package com.calsalio.h5.sdk.service;

import android.content.Intent;

import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadHelper;

import rx.functions.Action1;

/**
 * H5BasePlugManager.startNewPlug 启动：下载指定的新版本设备插件，状态广播同 H5PlugIntentService
 */
public class H5NewPlugIntentService extends H5PlugIntentService {

    public static final String NEW_PLUG_ACTION = "com.calsalio.h5.new.plug.receiver";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        JsDeviceVersionBean versionBean = (JsDeviceVersionBean) intent.getSerializableExtra("H5_DEVICE_PLUG_BEAN");
        if (versionBean == null) {
            sendFailed(NEW_PLUG_ACTION, 300004, "plug is null");
            return;
        }
        sendStatus(NEW_PLUG_ACTION, newStatus(1000));
        new H5PlugDownloadHelper(this).downloadDevicePlug(versionBean, null, new Action1<H5StatusBean>() {
            @Override
            public void call(H5StatusBean statusBean) {
                dispatch(NEW_PLUG_ACTION, statusBean);
            }
        });
    }
}
