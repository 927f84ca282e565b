/*
 * Wi-Fi input interceptor for one module id that sends the user to ClinkBindGuideActivity in place
 * of the input screen. init records the product id and keeps a DevProductBean in a static field,
 * getArgs asks for a Wi-Fi input view with a bind type chosen by the SDK's public V4 flag, and
 * onInterceptor launches the guide carrying the product id. The public static fields let code
 * outside any instance read the last device bean and the last callback.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.ui.ClinkBindGuideActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class SmartlinkInterceptor implements IWiFiInputActivityInterceptor {
    public static final String TAG = "SmartlinkInterceptor";
    private int moduleId;
    private int productId;
    /**
     * Static and public, so each init call overwrites the value shared by all instances.
     */
    public static DevProductBean clifeDeviceBean;
    private String[] permissions = {Manifest.permission.CAMERA};
    private ClinkWifiConfigBean wifiConfigBean;//wifi配网配置信息
    public static OnWiFiInoutActivityCallback interceptorCallback;

    public SmartlinkInterceptor(int moduleId, ClinkWifiConfigBean configBean) {
        this.moduleId = moduleId;
        this.wifiConfigBean = configBean;
    }

    public SmartlinkInterceptor(int moduleId) {
        this.moduleId = moduleId;
    }



    @Override
    public void init(DevArgsBean devArgsBean) {
        // init must run before onInterceptor, which copies this productId into the bean it sends.
        productId = devArgsBean.getProductId();
        Object deviceBean = devArgsBean.getDeviceBean();
        //初始化某种类型设备的配置信息
        if (deviceBean != null && deviceBean instanceof DevProductBean) {
            // A supplied DevProductBean is used as is; null or any other type gets a fresh bean
            // with bind type 1 and this product id.
            clifeDeviceBean = (DevProductBean) deviceBean;
        } else {
            //设置设备配网信息
            clifeDeviceBean = new DevProductBean();
            clifeDeviceBean.setBindType(1);
            clifeDeviceBean.setProductId(productId);
        }
    }

    @Override
    public DevGuideArgsBean getArgs() {

        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        // Unlike WifiBaseInterceptor, no module id is set on these arguments.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            devGuideArgsBean.setBindType(0);
        } else {
            devGuideArgsBean.setBindType(1);
        }
        devGuideArgsBean.setNeedWiFiInputView(true);
        return devGuideArgsBean;
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean,
                                 OnWiFiInoutActivityCallback onWiFiInoutActivityCallback) {
        Logc.i(TAG, "onInterceptor");
        if (wiFiInputParamBean == null) {
            Logc.i(TAG, "wiFiInputParamBean == null");
            return false;
        }

        if (onWiFiInoutActivityCallback == null) {
            Logc.i(TAG, "onWiFiInoutActivityCallback == null");
            return false;
        }
        // Saved before the module id check, so a call meant for another module still replaces the
        // shared callback.
        interceptorCallback = onWiFiInoutActivityCallback;

        //判断需要那个id的设备
        if (moduleId != wiFiInputParamBean.getModuleId()) {
            Logc.i(TAG, "onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }

        Activity deviceInputWiFiActivity = wiFiInputParamBean.getActivity();
        if (deviceInputWiFiActivity == null) {
            Logc.i(TAG, "onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }
        // Only the product id travels to the guide, wrapped in a ClinkTempDeviceBean under the
        // extra key DevProductBean, which the receiving activity has to read.
        ClinkTempDeviceBean tempDeviceBean = new ClinkTempDeviceBean();
        tempDeviceBean.productId = productId;
        Intent intent = new Intent(deviceInputWiFiActivity, ClinkBindGuideActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("DevProductBean", tempDeviceBean);
        intent.putExtras(b);
        deviceInputWiFiActivity.startActivity(intent);
        // True means this interceptor handled the Wi-Fi input step; each earlier false leaves the
        // step unhandled.
        return true;
    }

}
