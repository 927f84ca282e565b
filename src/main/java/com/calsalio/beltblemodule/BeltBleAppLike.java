/*
 * Registers this module with the component framework on create and undoes most of it on stop. On
 * create it registers the UI host with the router, adds a native device-service implementation to
 * the component manager, and gives the device router a belt routing strategy.
 */
package com.calsalio.beltblemodule;

import android.content.Context;

import com.calsalio.commonservices.callback.DevServices_Native;
import com.calsalio.communitybase.BeltBleRouterStrategy;
import com.calsalio.communitybase.DevServicesNativeImpl;
import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.router.annotion.anno.AppLike;
import com.calsalio.sleepdevlib.DevRouterHolder;

@AppLike
public class BeltBleAppLike implements IApplicationLike {
    /**
     * The same host string is used to register and unregister, so the two must stay equal.
     */
    private static final String HOST = "beltblemodule";
    private Context mContext;
    private ComponentManager componentManager;

    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI(HOST);
        mContext = context;
        componentManager = ComponentManager.getInstance(mContext);
        // The service is keyed by the interface's simple name, and onStop removes it by that same
        // key.
        componentManager.addService(DevServices_Native.class.getSimpleName(), new DevServicesNativeImpl());
        // The device list opens a belt through DevRouterHolder.
        DevRouterHolder.getInstance().setStrategy(new BeltBleRouterStrategy());
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI(HOST);
        componentManager.removeService(DevServices_Native.class.getSimpleName());
    }
}
