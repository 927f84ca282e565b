/*
 * The SDK's singleton entry point. init registers JsBridgeImpl with LibraryRegistry, starts X5
 * WebView core initialisation, and then saves the app sign to shared preferences. The cache
 * methods delegate to the WebCacheManager singleton.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.library.hfive.js.JsBridgeImpl;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryRegistry;
import com.tencent.smtt.sdk.QbSdk;

public class H5SdkManager {

    /**
     * Built from SDK_TAG when the instance is created; SDK_TAG is a mutable static, so a later
     * change to it does not update this tag.
     */
    private final String tag = H5SdkManager.SDK_TAG + H5SdkManager.class.getSimpleName();

    /**
     * Sdk日志标签
     */
    public static String SDK_TAG = "heth5sdk";
    private static H5SdkManager instance;


    private H5SdkManager() {
    }

    /**
     * Double-checked locking creates a single instance on first use.
     */
    public static H5SdkManager getInstance() {
        if (instance == null) {
            synchronized (H5SdkManager.class) {
                if (instance == null) {
                    instance = new H5SdkManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化X5内核
     *
     * @param context
     */
    private void initX5(Context context) {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Logc.debug("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The application context is passed so the X5 initialisation does not keep an Activity.
        QbSdk.initX5Environment(context.getApplicationContext(), cb);
    }

    /**
     * 初始化web内核
     *
     * @param context
     */
    public void init(Context context,String appSign) {
        LibraryRegistry.register(JsBridgeImpl.class);
        initX5(context);
        // This check runs after registration and X5 initialisation. An empty or null appSign
        // therefore throws IllegalArgumentException after those steps have already run, and
        // nothing is saved.
        if(TextUtils.isEmpty(appSign)){
            Logc.error(tag,"appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        // Stored under the key "CURRENT_APP_SIGN"; a later init overwrites it.
        SharePreferencesUtil.putString(context,"CURRENT_APP_SIGN",appSign);
    }

    public void setCacheEnabled(boolean flag) {
        WebCacheManager.getInstance().setEnabled(flag);
    }

    public void clearWebCache(Context context) {
        WebCacheManager.getInstance().clearWebCache(context);
    }
}
