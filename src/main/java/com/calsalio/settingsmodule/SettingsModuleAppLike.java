/*
 * Registers the "settingsmodule" UI routes with the shared UIRouter singleton when the component
 * is created and unregisters the same name on stop, so the two calls must stay paired.
 */
package com.calsalio.settingsmodule;

import android.content.Context;

import com.calsalio.componentlib.callback.IApplicationLike;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.router.annotion.anno.AppLike;

@AppLike
public class SettingsModuleAppLike implements IApplicationLike {
    @Override
    public void onCreate(Context context) {
        UIRouter.getInstance().registerUI("settingsmodule");
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI("settingsmodule");
    }
}
