/*
 * When the library lifecycle's onCreate runs, registers SettingSdkImpl with LibraryRegistry;
 * onTerminate does nothing.
 */
package com.calsalio.hetsettingsdk;

import android.app.Application;

import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

/**
 * SDK的自动初始化
 */
public class SettingLifeCycle implements ILibraryLifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryRegistry.register(SettingSdkImpl.class);
    }

    @Override
    public void onTerminate() {

    }
}
