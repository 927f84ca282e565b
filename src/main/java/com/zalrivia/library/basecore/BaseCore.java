/*
 * Process-wide holder for the Application and the network host, reached through helper(). init
 * stores the Application and initializes the injector. It then gives AppDelegate the app id,
 * secret and current host before AppDelegate.init, and finally starts the BLE helper. The
 * changeHost variants release BaseApi and repoint AppDelegate; they update hostUrl either at once
 * or, when a listener is given, only after the switch reports success. It also keeps two action
 * strings for other code to read.
 */
package com.zalrivia.library.basecore;

import android.app.Application;
import android.content.Context;

import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.lib.injector.Injector;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.INetWorkChangeListener;

public class BaseCore {

    /**
     * Shared instance, created on the first helper() call.
     */
    private static BaseCore gCore;
    private Application mApp;
    /**
     * Default host; init hands this value to AppDelegate unless a changeHost call has replaced it
     * first.
     */
    private String hostUrl = "https://dp.sleepcloud.example";
    private String mainAction;
    private String unBindAction;

    public static BaseCore helper() {
        // Lazily creates the instance on first use; every later call returns that same object.
        if (gCore == null) {
            gCore = new BaseCore();
        }
        return gCore;
    }

    /**
     * 获取全局上下文Application
     *
     * @return
     */
    public Context appContext() {
        // Needs init to have run first, because mApp stays null until then.
        return mApp.getApplicationContext();
    }

    public void changeHost(String host) {
        // Releases BaseApi before AppDelegate is re-initialized with the new host. This also
        // relies on init having stored mApp.
        BaseApi.release();
        AppDelegate.setHost(host);
        AppDelegate.init(mApp);
        hostUrl = host;
    }

    public void changeWebHost(String host) {
        // Changes only the H5 host field; hostUrl and AppDelegate keep the API host.
        HttpUrl.H5_SERVER_HOST = host;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getMainAction() {
        // Null until setMainAction is called; the same holds for unBindAction.
        return mainAction;
    }

    public String getUnBindAction() {
        return unBindAction;
    }

    public void init(Application app, String appId, String appSecret) {
        this.mApp = app;

        // The injector is set up before AppDelegate, and the host must be set before
        // AppDelegate.init reads it.
        Injector.init(mApp);


        AppDelegate.setAppId(appId);
        AppDelegate.setAppSecret(appSecret);
        AppDelegate.setHost(hostUrl);
        AppDelegate.init(mApp);


        //初始化蓝牙
        ZalriViaBleHelper.init(mApp);
    }

    public void onTerminate() {
        AppDelegate.onTerminate();
    }

    public void setMainAction(String mainAction) {
        this.mainAction = mainAction;
    }

    public void setUnBindAction(String unBindAction) {
        this.unBindAction = unBindAction;
    }

    public void changeHost(Context context, String host) {

        BaseApi.release();
        // Switches AppDelegate's network without a callback, so hostUrl changes immediately
        // whether or not the switch succeeds.
        AppDelegate.switchNet(context, host);
        hostUrl = host;

    }

    public void changeHost(Context context, String host, final INetWorkChangeListener listener) {


        // Here BaseApi release, listener notification and the hostUrl update all wait for sucess.
        // Until then getHostUrl still returns the old host, including while the listener runs.
        AppDelegate.switchNet(context, host, new INetWorkChangeListener() {
            @Override
            public void sucess() {
                BaseApi.release();
                if (listener != null) {
                    listener.sucess();
                }
                hostUrl = host;

            }
        });


    }
}
