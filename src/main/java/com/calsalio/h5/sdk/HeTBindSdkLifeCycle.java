/*
 * Base application lifecycle hook: onCreate registers HFiveDownSdk with LibraryRegistry, passes
 * the app sign to the LoginStateManager singleton and then registers login. onTerminate reverses
 * this by clearing plugin download listeners and unregistering login.
 */
package com.calsalio.h5.sdk;

import android.app.Application;

import com.calsalio.communitybase.PlugDownloadManager;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

public class HeTBindSdkLifeCycle implements IHLifeCycle {

    /**
     * Set once by the constructor and not checked here. An empty value is rejected only in
     * BizLifeCycle, after this class's onCreate has used it.
     */
    protected String appSign = null;

    public HeTBindSdkLifeCycle(String appSign) {
        this.appSign = appSign;
    }

    @Override
    public void onCreate(Application application) {
        Logc.i("##uu##clife.HeTBindSdkLifeCycle.onCreate");
        LibraryRegistry.register(HFiveDownSdk.class);
        LoginStateManager.getInstance().setAppSign(appSign);
        LoginStateManager.getInstance().registerLogin();

    }

    @Override
    public void onTerminate() {
        PlugDownloadManager.getInstance().clearListeners();
        LoginStateManager.getInstance().unRegisterLogin();
    }
}
