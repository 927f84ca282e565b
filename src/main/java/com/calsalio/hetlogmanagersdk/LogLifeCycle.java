/*
 * Library start-up hook. On application creation it registers LogSdkImpl, applies an optional
 * LogConfigBean over built-in defaults, and then configures and initialises the LogManager
 * singleton. On termination it stops the event heartbeat.
 */
package com.calsalio.hetlogmanagersdk;

import android.app.Application;

import com.calsalio.library.log.bean.LogConfigBean;
import com.calsalio.log.Logc;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

public class LogLifeCycle implements ILibraryLifeCycle {


    /**
     * 统计通道
     */
    public static int channelId = 2;

    private Integer sessionSecond = 30;

    private boolean debug = true;

    private LogConfigBean config;

    public LogLifeCycle() {
    }


    public LogLifeCycle(LogConfigBean configBean) {
        config = configBean;
    }


    @Override
    public void onCreate(Application application) {

        LibraryRegistry.register(LogSdkImpl.class);
        if (null != config) {
            sessionSecond = config.getSessionSecond();
            channelId = config.getChannelId();
            debug = config.isDebug();
        }
        Logc.debugEnabled = debug;
        // Timeout and channel are set before init, because init hands EventTracker.channelId to
        // initSdk.
        LogManager.getInstance().setSessionTimeout(sessionSecond);
        LogManager.getInstance().setChannelId(channelId);
        LogManager.getInstance().init(application);
    }

    @Override
    public void onTerminate() {
        LogManager.getInstance().flush();
    }


}
