/*
 * Library lifecycle hook for the share module. On application start it builds the ShareManager2
 * from the QQ, WeChat and Weibo keys in the given ShareArgsBean, then registers the dispatcher and
 * SDK classes with LibraryRegistry. On terminate it releases the manager it built.
 */
package com.calsalio.share;

import android.app.Application;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.share.manager.ShareManager2;

/**
 * @desc 各种SDK初始化
 */

public class ShareLifeCycle implements ILibraryLifeCycle {

    private ShareArgsBean shareArgs;

    private ShareManager2 shareManager;

    public ShareLifeCycle(ShareArgsBean shareArgsBean) {
        this.shareArgs = shareArgsBean;
        if (shareArgsBean != null)
            System.out.println("##uu##clife.ShareLifeCycle:" + shareArgsBean.toString());
    }

    @Override
    public void onCreate(Application application) {
        // With null args no manager is built, but both classes are still registered, and
        // onTerminate then skips the release.
        if (shareArgs != null) {
            shareManager = new ShareManager2.Builder(application)
            .withQqConfig(shareArgs.getQqAppId(),shareArgs.getQqAppSecret())
            .withWxConfig(shareArgs.getwXAppId(),shareArgs.getwXAppSecret())
            .withWeiboConfig(shareArgs.getSinaAppKey(),shareArgs.getSinaAppSecret(),shareArgs.getSinaRedirectUrl())
            .build();
        }

        LibraryRegistry.register(ShareDispatcher.class);
        LibraryRegistry.register(ShareSdkImpl.class);
    }

    @Override
    public void onTerminate() {
        if (shareManager != null) {
            shareManager.release();
        }
    }


}
