/*
 * A component lifecycle hook that registers the host name "sleepdevlib" with UIRouter when the
 * component is created and unregisters it on stop.
 */
package com.calsalio.sleepdevlib;

import android.content.Context;

import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.router.annotion.anno.AppLike;

@AppLike
public class SleepDevlibAppLike implements IApplicationLike {

    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI("sleepdevlib");
    }


    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI("sleepdevlib");
    }
}
