/*
 * Finds the module that handles a device, by product id first and then by module id, and forwards
 * scan and bind requests to it. The resolved factory sits in one field shared by all methods, so
 * getInterval, stopConfig and release act on whichever module was last resolved. When that module
 * is a ModuleBase, it gets a new ApiHolder with network, bind and device APIs before use. Return
 * codes from this class are 3 when no module is registered, 1 or 2 for a null bean, and otherwise
 * the module's own result.
 */
package com.calsalio.bind.sdk;

import android.app.Activity;

import com.calsalio.bind.sdk.callback.IModuleConfigSDK;
import com.calsalio.communitybase.ApiHolder;
import com.calsalio.communitybase.BindApiImpl;
import com.calsalio.communitybase.DeviceApiImpl;
import com.calsalio.communitybase.NetworkApiImpl;
import com.calsalio.module.ModuleRegistry;
import com.calsalio.module.ProductRegistry;
import com.calsalio.module.base.ModuleBase;
import com.calsalio.module.base.ModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;
import com.calsalio.module.util.Logc;

public class ModuleConfigSDK implements IModuleConfigSDK {

    private ModuleFactory moduleFactory;

    /**
     * Resolves only when no factory is held yet, so a later bean with a different product reuses
     * the first module.
     */
    private int createModule(ModuleBean moduleBean) {
        if (moduleFactory == null) {
            getFactory(moduleBean);
        }

        if (moduleFactory == null) {
            Logc.info("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
            // 3 signals that neither registry has a module for this bean.
            return 3;
        } else {
            if (moduleFactory instanceof ModuleBase) {
                ApiHolder config = new ApiHolder(new NetworkApiImpl(), new BindApiImpl(), new DeviceApiImpl());
                ((ModuleBase) moduleFactory).setModuleApi(config);
            }
            return 0;
        }
    }

    private void getFactory(ModuleBean moduleBean) {
        // The product registry is checked first. If it has nothing, the module registry result is
        // stored even when null, which replaces any earlier factory.
        ModuleFactory moduleFactory = (ModuleFactory) ProductRegistry.getInstance().getModule(moduleBean.getProductId());
        if (moduleFactory != null) {
            this.moduleFactory = moduleFactory;
        } else {
            this.moduleFactory = (ModuleFactory) ModuleRegistry.getInstance().getModule(moduleBean.getModuleId());
        }
    }

    @Override
    public int getInterval() {
        if (moduleFactory != null) {
            return moduleFactory.getInterval();
        }

        return 0;
    }

    @Override
    public int onModuleBind(ModuleBean moduleBean, OnModuleRegisterListener listener) {
        if (moduleBean == null) {
            // A null bean on bind returns 2, whereas a null bean on scan returns 1.
            return 2;
        }
        int status = createModule(moduleBean);

        if (status == 3) {
            return status;
        }

        if(moduleFactory != null){
            if(moduleBean != null){
                // The bind result is whatever the module's onModuleConnect returns.
                return moduleFactory.onModuleConnect(moduleBean, listener);
            }
            return 2;
        }
        return 1;
    }

    @Override
    public int onModuleScan(Activity activity, ModuleBean moduleBean, OnModuleConfigListener listener) {
        if (moduleBean != null) {
            // Scan always re-resolves, unlike bind, so a scan selects the module for this bean and
            // a following bind reuses it.
            getFactory(moduleBean);


            if (moduleFactory == null) {
                Logc.info("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
                return 3;
            } else {
                if (moduleFactory instanceof ModuleBase) {
                    ApiHolder config = new ApiHolder(new NetworkApiImpl(), new BindApiImpl(), new DeviceApiImpl());
                    ((ModuleBase) moduleFactory).setModuleApi(config);
                }
            }

            // The scan result is whatever the module's onModuleConfig returns.
            return moduleFactory.onModuleConfig(activity, moduleBean, listener);
        }
        return 1;
    }

    @Override
    public void release() {
        if (moduleFactory != null) {
            moduleFactory.onDestroy();
        }
    }

    @Override
    public void stopConfig() {
        if (moduleFactory != null) {
            moduleFactory.onStopConfig();
        }
    }
}
