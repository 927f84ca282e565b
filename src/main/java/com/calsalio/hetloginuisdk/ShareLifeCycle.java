/*
 * Library lifecycle hook. On application create it builds a share manager from the three social
 * platforms' keys when args were given, then initializes the login SDK and registers LoginSdkImpl.
 * On terminate it releases that manager.
 */
package com.calsalio.hetloginuisdk;

import android.app.Application;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.share.manager.ShareManager2;

public class ShareLifeCycle implements ILibraryLifeCycle {
    private ShareArgsBean shareArgs;
    private ShareManager2 shareManager;

    static {
        LoginSdkHelper.registerModels();
    }

    public ShareLifeCycle(ShareArgsBean bean) {
        this.shareArgs = bean;
        if (this.shareArgs != null) {
            System.out.println("##uu##clife.ShareLifeCycle:" + this.shareArgs.toString());
        }
    }

    @Override
    public void onCreate(Application appContext) {
        if (this.shareArgs != null) {
            shareManager = new ShareManager2.Builder(appContext)
                    .withQqConfig(shareArgs.getQqAppId(), shareArgs.getQqAppSecret())
                    .withWxConfig(shareArgs.getwXAppId(), shareArgs.getwXAppSecret())
                    .withWeiboConfig(shareArgs.getSinaAppKey(), shareArgs.getSinaAppSecret(), shareArgs.getSinaRedirectUrl())
                    .build();
        }
        // Runs even when shareArgs is null, so login setup does not depend on sharing being
        // configured.
        LoginSdkHelper.init(appContext);
        LibraryRegistry.register(LoginSdkImpl.class);
    }

    @Override
    public void onTerminate() {
        if (shareManager != null) {
            shareManager.release();
        }
    }
}
