package com.calsalio.bind.ui;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.listener.BindListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.dev.bind.ui.activity.MainBindActivity;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;

/**
 * 路由打开的绑定页面：没有指定产品时打开产品列表，指定了产品时直接进入WiFi配网；
 * 绑定结果交回 BindListener
 */
public class BindUiManager {


    private static volatile BindUiManager instance;

    public static BindUiManager getInstance() {
        if (instance == null) {
            synchronized (BindUiManager.class) {
                if (instance == null) {
                    instance = new BindUiManager();
                }
            }
        }
        return instance;
    }

    public void startBind(Activity activity, BindListener bindListener, int requestCode, DeviceProductBean deviceInfo) {
        BaseBindActivity.bindListener = wrap(bindListener);
        Intent intent;
        if (deviceInfo != null) {
            intent = new Intent(activity, WiFiInfoActivity.class);
            intent.putExtra(BaseBindActivity.KEY_DEVICE_PRODUCT, deviceInfo);
        } else {
            intent = new Intent(activity, MainBindActivity.class);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void startScanBind(Activity activity, BindListener bindListener, ScanHeadIconConfigBean scanConfig) {
        BaseBindActivity.bindListener = wrap(bindListener);
        QrCodeScanActivity.start(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {
                return QrScanManager.getInstance().handleQrCode(result);
            }
        }, false);
    }

    private static OnDevBindListener<DeviceBean> wrap(final BindListener bindListener) {
        if (bindListener == null) {
            return null;
        }
        return new OnDevBindListener<DeviceBean>() {
            @Override
            public void onDevBindSucess(DeviceBean deviceBean) {
                bindListener.onBindSuccess(deviceBean);
            }

            @Override
            public void onDevBindFailed(Exception e) {
                bindListener.onBindFailed(e);
            }
        };
    }
}
