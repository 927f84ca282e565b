/*
 * Registers AppVersionSdk with LibraryRegistry when the application is created; onTerminate
 * releases nothing.
 */
package com.calsalio.version.lib;

import android.app.Application;

import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

public class VersionLifeCycle implements ILibraryLifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryRegistry.register(AppVersionSdk.class);
    }

    @Override
    public void onTerminate() {
    }
}
