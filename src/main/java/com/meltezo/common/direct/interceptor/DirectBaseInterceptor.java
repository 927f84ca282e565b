/*
 * Handles the WiFi-input step of device onboarding for module 160. getArgs describes the guide:
 * bind type 0 on the public V4 SDK, otherwise 1, and no WiFi input view. init stores the
 * DevArgsBean in ProductData and initializes the matching product factory. onInterceptor saves the
 * caller's callback in a static field, then either delegates to the current factory or opens
 * BindMacImeiActivity, which later reports its result through that static callback. init should
 * run before the page opens, because gotoInputMacPage reads the product id from the args bean that
 * init stored.
 */
package com.meltezo.common.direct.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.direct.ui.BindMacImeiActivity;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class DirectBaseInterceptor implements IWiFiInputActivityInterceptor{

    public static final String TAG = "WifiInterceptor";
    /**
     * Static so that BindMacImeiActivity can reach the callback from the latest onInterceptor
     * call; each call overwrites it.
     */
    public static OnWiFiInoutActivityCallback wiFiInputActivityInterceptor;
    private Activity activity;


    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        devGuideArgsBean.setModuleId(160);
        if (ClinkSDK.getInstance().isPublicV4Version())
            devGuideArgsBean.setBindType(0);//公版V4
        else
            devGuideArgsBean.setBindType(1);
        //是否需要输入WiFi账号密码的界面
        devGuideArgsBean.setNeedWiFiInputView(false);
        return devGuideArgsBean;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.debug(TAG, "direct init config");
            ProductData.getInstance().setArgsBean(devArgsBean);
            BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance()
                    .getProduct(devArgsBean.getProductId());
            // When no product is registered for the id, the args bean stays stored in ProductData
            // but no factory is initialized.
            if (factory == null) {
                Logc.error(TAG, "init: no product!!");
                return;
            }
            factory.init(devArgsBean);
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, OnWiFiInoutActivityCallback wiFiInputActivityInterceptor) {
        DirectBaseInterceptor.wiFiInputActivityInterceptor = wiFiInputActivityInterceptor;
        activity = wiFiInputParamBean.getActivity();
        Logc.debug(TAG, "" + activity);
        BaseClinkProductFactory factory = ProductData.getInstance().getFactory();
        // This is the fallback when there is no factory, or the factory has no interceptor of its
        // own; only module 160 is handled here.
        if (factory == null || factory.getInterceptor()==null) {
            if (160 != wiFiInputParamBean.getModuleId()) {
                Logc.error(TAG, "onInterceptor: moduleId is not same");
                // Returning false tells the caller this interceptor did not take over the step.
                return false;
            }
            gotoInputMacPage();
        } else
            factory.onInterceptor(wiFiInputParamBean, wiFiInputActivityInterceptor);
        // Returns true both when the page was opened and when a factory handled the call.
        return true;
    }

    /**
     * Passes module 160 and the stored product id to the page under the key "DevProductBean". It
     * uses the activity captured in onInterceptor.
     */
    private void gotoInputMacPage() {
        Bundle bundle = new Bundle();
        ClinkTempDeviceBean clinkTempDeviceBean = new ClinkTempDeviceBean();
        clinkTempDeviceBean.moduleId = 160;
        clinkTempDeviceBean.productId = ProductData.getInstance().getArgsBean().getProductId();
        bundle.putSerializable("DevProductBean", clinkTempDeviceBean);
        Intent intent = new Intent(activity, BindMacImeiActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
