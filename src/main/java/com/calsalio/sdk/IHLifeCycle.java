package com.calsalio.sdk;

import android.app.Application;

/**
 * Start and end of a module that runs with the application.
 */
public interface IHLifeCycle {

    void onCreate(Application application);

    void onTerminate();
}
