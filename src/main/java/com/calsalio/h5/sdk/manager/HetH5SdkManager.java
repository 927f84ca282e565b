/*
 * Single entry point of the H5 SDK. It forwards initialization, plugin loading, the location
 * callback and web cache settings to the matching singletons (H5SdkManager, H5PlugManager,
 * AppJsNativeManager, WebCacheManager). Apart from its own lazily created instance, it keeps no
 * state.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.biz.BaseH5DownloadHandler;
import com.calsalio.h5.sdk.biz.H5PlugManager;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.WebCacheManager;
import com.calsalio.h5.sdk.callback.IUserLocationInterface;

/**
 * hetH5 sdk entry
 */
public class HetH5SdkManager {
    public static String COMMON_TAG = "heth5sdk";
    private final String TAG = HetH5SdkManager.COMMON_TAG + H5SdkManager.class.getSimpleName();
    private static HetH5SdkManager instance;

    
    /**
     * Double-checked creation under the H5SdkManager class lock, so concurrent first calls build
     * one instance.
     */
    public static HetH5SdkManager getInstance() {
        if (instance == null) {
            synchronized (H5SdkManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkManager();
                }
            }
        }
        return instance;
    }

    private HetH5SdkManager() {

    }

    /**
     * sdk init
     */
    public void inith5Sdk(Context context,String appSecret) {
        H5SdkManager.getInstance().init(context, appSecret);
    }

    /**
     * h5 plugs info update from server
     */
    public void getH5Plug(Context context, DeviceBean deviceBean) {
        // Checking and loading happen inside H5PlugManager; no handler is taken here.
        H5PlugManager.getInstance().checkAndLoadH5Plug(context, deviceBean);

    }

    /**
     * does nothing
     */
    public void getH5Plug(Context context, DeviceBean deviceBean, BaseH5DownloadHandler downloadHandler) {
    }

    /**
     * set user location info callback
     */
    public void setUserLocation(IUserLocationInterface iUserLocationInterface) {

        AppJsNativeManager.getInstance().setUserLocationInterface(iUserLocationInterface);

    }

    /**
     * whether webview need cache
     */
    public void setWebviewCache(boolean isCache) {

        // HtmlFiveManager reads this flag once, while it sets up a WebView, so the setting only
        // affects WebViews set up afterwards.
        WebCacheManager.getInstance().setEnabled(isCache);
    }

    /**
     * clear webview cache
     */

    public void clearCache(Context context){
        WebCacheManager.getInstance().clearWebCache(context);
    }
}
