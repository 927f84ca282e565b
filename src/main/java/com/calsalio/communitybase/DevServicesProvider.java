package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.commonservices.callback.DevServices_Native;
import com.calsalio.componentlib.utils.ComponentManager;

/**
 * The services that the app's components register with the ComponentManager, looked up by their
 * interface's simple name; null when the component providing one is not loaded.
 */
public class DevServicesProvider {

    public static AppServices getAppServices(Context context) {
        return (AppServices) ComponentManager.getInstance(context).getService(AppServices.class.getSimpleName());
    }

    public static AppServices getServices(Context context) {
        return getAppServices(context);
    }

    public static DevServices_Native getNativeServices(Context context) {
        return (DevServices_Native) ComponentManager.getInstance(context).getService(DevServices_Native.class.getSimpleName());
    }
}
