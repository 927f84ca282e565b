/*
 * Library lifecycle hook that registers the default demo component class with the shared registry
 * when the application is created; termination does nothing.
 */
package com.calsalio.demo;

import android.app.Application;

import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

/**
 * Demo module lifecycle registration.
 */
public class DemoLifeCycle implements ILibraryLifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryRegistry.registerComponent(DefaultDemoComponent.class);
    }

    @Override
    public void onTerminate() {
    }
}
