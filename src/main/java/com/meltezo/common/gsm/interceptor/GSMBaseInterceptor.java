/*
 * Intercepts the Wi-Fi input step for module 159. It sends the event either to the current product
 * factory's own interceptor or to BindMacImeiActivity. init stores the DevArgsBean in ProductData
 * and forwards it to the factory registered for its product id. The fallback page later takes its
 * product id from those stored args, so init must run before onInterceptor. The callback sits in a
 * static field, which every instance shares and which each interception overwrites.
 */
package com.meltezo.common.gsm.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.direct.ui.BindMacImeiActivity;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class GSMBaseInterceptor implements IWiFiInputActivityInterceptor {
    public static final String TAG = "WifiInterceptor";
    /**
     * Static: holds the callback from the most recent onInterceptor call on any instance.
     */
    public static OnWiFiInoutActivityCallback wiFiInputActivityInterceptor;
    private Activity activity;

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean args = new DevGuideArgsBean();
        // 159 is also the module id that onInterceptor checks and the value written into the
        // device bean for the MAC page.
        args.setModuleId(159);
        //绑定类型
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            args.setBindType(0);
        } else {
            args.setBindType(1);
        }
        // The args say no Wi-Fi input view is needed for this module.
        args.setNeedWiFiInputView(false);
        return args;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.debug(TAG, "gsm init config");
        ProductData.getInstance().setArgsBean(devArgsBean);
        // The factory is looked up by product id. An unknown product is only logged, and the args
        // stay stored in ProductData.
        BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        if (factory == null) {
            Logc.error(TAG, "init: no product!!");
            return;
        }
        factory.init(devArgsBean);
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, OnWiFiInoutActivityCallback onWiFiInoutActivityCallback) {
        wiFiInputActivityInterceptor = onWiFiInoutActivityCallback;
        // Kept so that gotoInputMacPage can start the next screen from this activity.
        activity = wiFiInputParamBean.getActivity();
        Logc.debug(TAG, activity + "");
        // A factory with its own interceptor takes precedence over the module-id check, so it
        // handles the event even when the module id is not 159.
        if (ProductData.getInstance().getFactory() != null && ProductData.getInstance().getFactory().getInterceptor() != null) {
            ProductData.getInstance().getFactory().onInterceptor(wiFiInputParamBean, onWiFiInoutActivityCallback);
            return true;
        } else if (159 == wiFiInputParamBean.getModuleId()) {
            gotoInputMacPage();
            return true;
        }
        Logc.error(TAG, "onInterceptor: moduleId is not same");
        // Returning false leaves the event unclaimed by this interceptor.
        return false;
    }

    private void gotoInputMacPage() {
        Bundle mBundle = new Bundle();
        ClinkTempDeviceBean bindTempDevice = new ClinkTempDeviceBean();
        bindTempDevice.moduleId = 159;
        // Depends on init having stored the args in ProductData; the product id is copied from
        // there.
        bindTempDevice.productId = ProductData.getInstance().getArgsBean().getProductId();
        // Stored under DEV_KEY so that ClinkBaseBindActivity.onCreate on the next screen reads it
        // back as clinkTempDeviceBean.
        mBundle.putSerializable(ClinkBaseBindActivity.DEV_KEY, bindTempDevice);
        Intent intent = new Intent(activity, BindMacImeiActivity.class);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

}
