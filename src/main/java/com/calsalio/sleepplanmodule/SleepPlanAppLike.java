/*
 * Plugs the sleep plan module into the component framework. Loading the class adds SleepMonthModel
 * to the delegate's model classes. onCreate registers the UI host and publishes a
 * SleepPlanServiceImpl, and onStop unregisters the host.
 */
package com.calsalio.sleepplanmodule;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.commonservices.callback.SleepPlanService;
import com.calsalio.communitybase.SleepPlanServiceImpl;
import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.componentlib.utils.ComponentManager;
import com.calsalio.router.annotion.anno.AppLike;
import com.calsalio.sleepplanmodule.model.SleepMonthModel;

@AppLike
public class SleepPlanAppLike implements IApplicationLike {
    public static final String HOST = "sleepplanmodule";

    static {
        AppDelegate.addModelClass(SleepMonthModel.class);
    }

    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI(HOST);
        // The service is stored under the interface's simple class name, so lookups have to use
        // that same string key.
        ComponentManager.getInstance(context).addService(SleepPlanService.class.getSimpleName(), new SleepPlanServiceImpl(context));
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI(HOST);
    }
}
