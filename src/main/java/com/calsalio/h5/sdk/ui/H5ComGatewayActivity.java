/*
 * Shows a device's H5 page and feeds it live device data from an MQTT control delegate.
 * initControlData creates the delegate for deviceBean, registers updateListener and starts it at
 * once. After that, the activity's pause, resume and destroy calls are passed on to the delegate.
 * updateListener sends to h5BridgeManager, when it exists, the first run data after each pause,
 * every error update, and the online/offline state as 1/0. The right-hand action opens the
 * configured class or, by default, the device detail page, passing deviceBean.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

/**
 * H5网关
 */
public class H5ComGatewayActivity extends H5CommonBaseControlActivity {

    /**
     * Log tag made of the SDK tag plus this class's simple name, used by every log call in the
     * screen.
     */
    private final String logTag = H5SdkManager.SDK_TAG + H5ComGatewayActivity.class.getSimpleName();
    private DeviceMqttControlDelegate controlDelegate;
    /**
     * Becomes true only once initControlData has started the delegate, so onResume never resumes a
     * delegate that was not yet created and started.
     */
    private boolean controlStarted = false;
    // 每次回到前台只向H5推送一次运行数据
    private boolean configSent = false;

    @Override
    protected void initControlData() {
        controlStarted = false;
        controlDelegate = new DeviceMqttControlDelegate();
        controlDelegate.onCreate(deviceBean, null);
        controlDelegate.setOnUpdateInView(updateListener);
        // The flag was just cleared, so this branch runs on each call and starts the delegate
        // right after it is created and given its listener.
        if (!controlStarted && controlDelegate != null) {
            controlDelegate.onResume();
            controlStarted = true;
        }
    }

    OnUpdateInView updateListener = new OnUpdateInView() {

        @Override
        protected void onUpdateRun(String configData) {
            // Empty data is dropped. After the first push, run updates are ignored until onPause
            // clears configSent, so three updates between one resume and the next pause reach the
            // page once.
            if (!TextUtils.isEmpty(configData) && h5BridgeManager != null && !configSent) {
                h5BridgeManager.updateConfigData(configData);
                configSent = true;
            }
        }

        @Override
        protected void onUpdateWarm(String errorData) {
            // Unlike run data, every non-empty error update is passed on, with no once-only flag.
            if (!TextUtils.isEmpty(errorData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(errorData);
            }
        }

        @Override
        protected void onUpdateConfig(String configData) {

        }

        @Override
        protected void onDeviceOnline() {
            Logc.info(logTag, "device online");
            if (h5BridgeManager != null) {
                // Online is reported to the page as 1 and offline as 0.
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.info(logTag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }

        }

        @Override
        protected void onDeviceError(String errorMsg) {
            // Errors are only logged and never reach the page.
            Logc.error(logTag, errorMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate is null if initControlData never ran, and this check keeps destroy from
        // failing then.
        if (controlDelegate != null){
            controlDelegate.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controlDelegate != null) {
            controlDelegate.onPause();
        }
        // Cleared here so the first run update after returning to the foreground is pushed again.
        configSent = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlStarted && controlDelegate != null) {
            controlDelegate.onResume();
        }
    }

    @Override
    protected void send(String sendData, IMethodCallBack callback) {
    }

    @Override
    public void onRightClick() {
        // A configured target class takes priority, and the device is handed over under the
        // DeviceBean key.
        if (H5ComGatewayActivity.this.clazzRightClick != null) {
            Intent intent = new Intent(H5ComGatewayActivity.this, H5ComGatewayActivity.this.clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.error(logTag, e);
            }
        } else {
            // 默认进入设备详情页面
            try {
                // The class is looked up by name at runtime, so if it is absent only
                // ClassNotFoundException is logged and no screen opens.
                Intent intent = new Intent(H5ComGatewayActivity.this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.error(logTag, e);
            }
        }
    }

    /**
     * 跳转界面
     */
    public static void launchGateway(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComGatewayActivity.class);
        // The extra is stored under this exact string, trailing characters included, so any reader
        // must use the same string.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // NEW_TASK is needed because the given context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
