/*
 * Wi-Fi input interceptor that hands the real work to a product factory. init looks the factory up
 * in BindProductManager by product id, stores the arguments in ProductData and calls the factory's
 * init. onInterceptor later takes the factory from ProductData and passes the call on when the
 * module ids match. getArgs fixes module id 156, the same id ClinkWifiBaseConfigImpl reports.
 */
package com.meltezo.common.wifi.interceptor;

import android.app.Activity;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.manager.BindProductManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.util.Logc;

public class WifiBaseInterceptor implements IWiFiInputActivityInterceptor {
    public static final String TAG = "WifiInterceptor";

    private Activity activity;

    public WifiBaseInterceptor() {
    }



    @Override
    public void init(DevArgsBean devArgsBean) {
        Logc.i(TAG,"wifi init config");

        // The cast expects the manager to return a BaseClinkProductFactory; any other type throws
        // ClassCastException here.
        BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(devArgsBean.getProductId());
        // Stored before the null check, so ProductData keeps the arguments even when no product is
        // found.
        ProductData.getInstance().setArgsBean(devArgsBean);
        if(factory ==null){
            Logc.e(TAG,"init: no product!!");
            return;
        }
        //实现module的初始init方法
        factory.init(devArgsBean);

    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean devGuideArgsBean = new DevGuideArgsBean();
        devGuideArgsBean.setModuleId(156);
        if(ClinkSDK.getInstance().isPublicV4Version()){
            devGuideArgsBean.setBindType(0);
        }else{
            devGuideArgsBean.setBindType(1);
        }
        devGuideArgsBean.setNeedWiFiInputView(true);
        return devGuideArgsBean;
    }

    /**
     * wifi interceptor
     */
    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, OnWiFiInoutActivityCallback onWiFiInoutActivityCallback) {

        //产品由factory管理
        BaseClinkProductFactory factory = ProductData.getInstance().getFactory();
        // The factory is read from ProductData rather than from init's lookup, so this step
        // depends on a factory having been set there.
        if(factory ==null){
            return false;
        }
        if(wiFiInputParamBean ==null){
            Logc.e(TAG,"onInterceptor: wiFiInputParamBean is null");
            return false;
        }
        activity = wiFiInputParamBean.getActivity();
        Logc.i(TAG,"" + activity);

        //判断需要哪个ID的模块
        if(factory.getModuleId()!=wiFiInputParamBean.getModuleId()){
            Logc.e(TAG,"onInterceptor: moduleId is not same");
            return false;
        }
        // The factory's return value decides whether the Wi-Fi input step counts as intercepted.
        return factory.onInterceptor(wiFiInputParamBean, onWiFiInoutActivityCallback);
    }
}
