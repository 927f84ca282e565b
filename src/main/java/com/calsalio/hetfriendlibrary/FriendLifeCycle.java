package com.calsalio.hetfriendlibrary;

import android.app.Application;

import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

/**
 * FriendLifeCycle：
 * SDK生命周期
 */

public class FriendLifeCycle implements ILibraryLifeCycle {
    @Override
    public void onCreate(Application application) {
        LibraryRegistry.register(FriendSdkImpl.class);
    }

    @Override
    public void onTerminate() {

    }
}
