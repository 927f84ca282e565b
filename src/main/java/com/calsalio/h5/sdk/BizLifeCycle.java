/*
 * Extends the base lifecycle so that application start-up also registers HFivePlugLoader, rejects
 * an empty app sign, and initialises the H5SdkManager singleton with the application and that
 * sign.
 */
package com.calsalio.h5.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryRegistry;

public class BizLifeCycle extends HeTBindSdkLifeCycle {

    public BizLifeCycle(String appSign) {
        super(appSign);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        LibraryRegistry.register(HFivePlugLoader.class);
        if (TextUtils.isEmpty(appSign)) {
            throw new IllegalArgumentException("appSign is null");
        }
        Logc.i("appSign:" + appSign);
        H5SdkManager.getInstance().init(application, appSign);
    }

    /**
     * The body is empty and does not call super, so the base class's listener clearing and login
     * unregistering do not run for this subclass.
     */
    @Override
    public void onTerminate() {

    }
}
