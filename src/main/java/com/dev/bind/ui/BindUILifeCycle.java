/*
 * Hooks the bind UI module into the application lifecycle. After the base lifecycle has
 * initialised, it installs a QR scan implementation. It then registers the bind service and the
 * loading view as library services, and the library-reading activity as a page.
 */
package com.dev.bind.ui;

import android.app.Application;

import com.dev.bind.ui.view.ReadLibraryActivity;
import com.dev.bind.ui.view.ShowLoadingView;
import com.calsalio.bind.BindLifeCycle;
import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.communitybase.ClassRegistry;
import com.calsalio.communitybase.QrScanSdkImpl;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryRegistry;

public class BindUILifeCycle extends BindLifeCycle {

    {
        // Runs on every construction, so the device type is added before onCreate is called.
        DeviceTypeUtil.addDeviceType(10);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        Logc.d("##uu##clife.HeTBindUILifeCycle.onCreate");

        //注册扫描sdk
        QrScanManager.getInstance().setScanSdk(new QrScanSdkImpl());

        //注册绑定的一些交互服务
        LibraryRegistry.register(BindUIServiceImpl.class);
        LibraryRegistry.register(ShowLoadingView.class);

        //注册绑定的页面
        ClassRegistry.register(ReadLibraryActivity.class);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
