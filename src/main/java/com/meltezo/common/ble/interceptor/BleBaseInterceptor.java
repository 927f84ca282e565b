/*
 * Hooks the BLE product factories into the wifi-input step of device guidance. init looks up the
 * factory for the product id, records the args in ProductData and initialises the factory with BLE
 * setup forced on. onInterceptor later takes the factory from ProductData and hands the step to it
 * only when the module ids match; otherwise it returns false to decline.
 */
package com.meltezo.common.ble.interceptor;

import android.app.Activity;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.ble.factory.BaseClinkBleProductFactory;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class BleBaseInterceptor implements IWiFiInputActivityInterceptor {
    public static final String TAG = "BleBaseInterceptor";
    private Activity activity;

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        devGuideArgsBean.setModuleId(158);
        if(ClinkSDK.getInstance().isPublicV4Version()) {
            devGuideArgsBean.setBindType(0);
        }else {
            devGuideArgsBean.setBindType(1);
        }
        devGuideArgsBean.setNeedWiFiInputView(false);
        return devGuideArgsBean;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.verbose(TAG, "ble init config: " + devArgsBean.getProductId());

        // The cast assumes the registered product is a BaseClinkBleProductFactory; a factory of
        // any other type throws ClassCastException here.
        BaseClinkBleProductFactory productFactory = (BaseClinkBleProductFactory) BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        // The args are stored before the null check, so ProductData is updated even when no
        // product is registered.
        ProductData.getInstance().setArgsBean(devArgsBean);

        if (productFactory == null) {
            Logc.debug(TAG, "init: no product!!");
            return;
        }

        // Passing true lets BleManagerFactory call the new manager's init with the application
        // context.
        productFactory.init(devArgsBean,true);
    }

    @Override
    public boolean onInterceptor(final WiFiInputParamBean wiFiInputParamBean, final OnWiFiInoutActivityCallback onWiFiInoutActivityCallback) {
        BaseClinkProductFactory productFactory = ProductData.getInstance().getFactory();

        if (null == productFactory) {
            return false;
        }

        if (wiFiInputParamBean == null) {
            Logc.debug(TAG, "onInterceptor: wiFiInputParamBean is null");
            return false;
        }

        activity = wiFiInputParamBean.getActivity();
        Logc.verbose(TAG, activity + "");

        // A factory for a different module id is not asked to intercept.
        if (productFactory.getModuleId() != wiFiInputParamBean.getModuleId()) {
            Logc.debug(TAG, "onInterceptor: moduleId is not same");
            return false;
        }

        return productFactory.onInterceptor(wiFiInputParamBean,onWiFiInoutActivityCallback);
    }
}
