/*
 * Configuration module that forwards start, stop, connect and destroy calls to the product factory
 * that ProductData holds at the time of the call. Its constructor registers WifiBaseInterceptor
 * with ModuleRegistry, so the Wi-Fi input step reaches the same factory. Each lifecycle method
 * reads the factory from ProductData again instead of using the field, so a factory set after an
 * earlier call is still picked up.
 */
package com.meltezo.common.wifi;

import android.app.Activity;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.wifi.interceptor.WifiBaseInterceptor;
import com.calsalio.communitybase.BaseClinkModule;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;

/**
 * 配网模块实现类
 */
public class ClinkWifiBaseConfigImpl extends BaseClinkModule {
    private static final String TAG = "ClinkWifiBaseConfigImpl";

    private BaseClinkProductFactory factory;

    @Override
    protected int getClinkModuleId() {
        return 156;
    }




    public ClinkWifiBaseConfigImpl() {
        ModuleRegistry.registerByInterface(WifiBaseInterceptor.class);
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        // Returns 1 without touching any factory when the bean, the permission API or the QR scan
        // API is missing.
        if (moduleBean == null||permissionApi==null||qrScanApi==null) {
            return 1;
        }
        factory = ProductData.getInstance().getFactory();
        if(factory !=null){
            factory.setModuleApi(moduleApi);
            // moduleApi is set on the factory before onModuleConfig runs, and the factory's own
            // return code is passed back.
            return factory.onModuleConfig(activity, moduleBean, onModuleConfigListener);
        }else {
            OnModuleConfigListener onModuleConfigListener = this.onModuleConfigListener;
            if(onModuleConfigListener !=null){
                onModuleConfigListener.onMuduleConfigFailed(-1,"no product!!");
            }
        }
        // Reached only when there is no factory: the listener is told -1 and "no product!!", and
        // the method returns 0.
        return 0;

    }

    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (factory != null) {
            factory.onStopConfig();
        }
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean userInfo) {
        factory = ProductData.getInstance().getFactory();
        if(factory !=null){

            return factory.onModuleConnect(userInfo, onModuleRegisterListener);

        }else{
            // With no factory the result is 1, the same code onModuleStartConfig returns for
            // missing inputs.
            return 1;

        }
    }





    @Override
    protected void onModuleDestroy() {
        factory=ProductData.getInstance().getFactory();
        if(factory !=null){
            factory.onDestroy();
        }
        // Cleared after onDestroy so this module keeps no reference to the destroyed factory.
        factory=null;
    }
}
