/*
 * Lifecycle hook that registers MsgSdkImpl with LibraryRegistry when the application is created.
 * Termination does nothing.
 */
package com.calsalio.message.sdk;

import android.app.Application;

import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

/**
 * MsgLifeCycle：
 * SDK生命周期
 */

public class MsgLifeCycle implements ILibraryLifeCycle {
    @Override
    public void onCreate(Application application) {
        LibraryRegistry.register(MsgSdkImpl.class);
    }

    @Override
    public void onTerminate() {

    }
}
