/*
 * Application-like hook, marked for registration by annotation, that registers the "devh5module"
 * UI route name on create and unregisters it on stop.
 */
package com.calsalio.devh5module;

import android.content.Context;

import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.router.annotion.anno.AppLike;

@AppLike(isRegisted = true)
public class DevH5AppLike implements IApplicationLike {
    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI("devh5module");

    }

    @Override
    public void onStop() {
        // The name must match the one registered in onCreate, or the route stays registered.
        UIRouter.getInstance().unregisterUI("devh5module");
    }
}
