package com.calsalio.sdk;

import android.app.Application;

/**
 * Start and end of a library module that runs with the application.
 */
public interface ILibraryLifeCycle {

    void onCreate(Application application);

    void onTerminate();
}
