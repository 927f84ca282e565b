/*
 * Static helpers that look up AppServices through DevServicesProvider on every call and fall back
 * to fixed defaults when the lookup returns null: version code 1, version name "1.0.0", and debug
 * false. getAppServices returns the lookup unchanged, so its callers must handle null themselves.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.commonservices.callback.AppServices;

public class AppServicesUtil
{
    public static int getAppVersionCode(Context context)
    {
        AppServices appServices = DevServicesProvider.getAppServices(context);
        return appServices != null ? appServices.getAppVersionCode() : 1;
    }

    public static String getAppVersionName(Context context)
    {
        AppServices appServices = DevServicesProvider.getAppServices(context);
        return appServices != null ? appServices.getAppVersionName() : "1.0.0";
    }

    public static boolean isAppDebug(Context context)
    {
        AppServices appServices = DevServicesProvider.getAppServices(context);
        return appServices != null ? appServices.isAppDebug() : false;
    }

    public static AppServices getAppServices(Context context)
    {
        return DevServicesProvider.getAppServices(context);
    }

}
