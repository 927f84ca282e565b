/*
 * Wires the bind library into the host app's lifecycle. Loading the class registers the bean model
 * classes. onCreate then maps the module API interfaces to their implementations, registers the
 * two SDK classes and an upload handler with LibraryRegistry, and optionally starts a log upload.
 */
package com.calsalio.bind;

import android.app.Application;
import android.os.Process;

import com.calsalio.bind.sdk.LogcUploadHandler;
import com.calsalio.communitybase.AppLogApi;
import com.calsalio.communitybase.BindApiImpl;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.communitybase.PermissionApiImpl;
import com.calsalio.communitybase.QrScanApiImpl;
import com.calsalio.communitybase.SocketUdpApiImpl;
import com.calsalio.communitybase.UdpSDKImpl;
import com.calsalio.gitee.GiteeLogUploader;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.ISocketUdpApi;
import com.calsalio.module.api.callback.IUdpSDK;
import com.calsalio.module.api.log.IHeTLogApi;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

public class BindLifeCycle implements IHLifeCycle {

    /**
     * Public and mutable, but read only inside onCreate, so it must be changed before that call to
     * affect the upload.
     */
    public static boolean giteeEnabled = true;

    static {
        // Runs once when the class is initialised, so the model classes are registered with
        // AppDelegate before onCreate runs or any BindSDK exists.
        BindSDK.tickBind();
        Logc.d("##uu##clife.HeTBindSdkLifeCycle.static " + Process.myPid());
    }

    @Override
    public void onCreate(Application app) {
        Logc.d("##uu##clife.HeTBindSdkLifeCycle.onCreate");

        //向模组仓库注册各接口的实现
        ModuleRegistry.registerClass(ISocketUdpApi.class, SocketUdpApiImpl.class);
        ModuleRegistry.registerClass(IHeTHttpApi.class, BindApiImpl.class);
        ModuleRegistry.registerClass(IUdpSDK.class, UdpSDKImpl.class);
        ModuleRegistry.registerClass(IHeTLogApi.class, AppLogApi.class);
        ModuleRegistry.registerClass(IQrScanApi.class, QrScanApiImpl.class);
        ModuleRegistry.registerClass(IPermissionApi.class, PermissionApiImpl.class);

        LibraryRegistry.registerSdk(BindSDK.class);
        LibraryRegistry.registerSdk(UdpSDKImpl.class);
        LibraryRegistry.setHandler(new LogcUploadHandler());

        if (giteeEnabled) {
            GiteeLogUploader.uploadLogs(app.getApplicationContext());
        }
    }

    @Override
    public void onTerminate() {

    }

}
