/*
 * Implements the ILogSDK contract that LogLifeCycle registers with LibraryRegistry, delegating
 * each call. Log output, level, tag and exception saving go to Logc; upload start and stop go to
 * HetLogSdk; channel, frame, page and event statistics go to the LogManager singleton. It holds no
 * state of its own.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.library.log.ILogSDK;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.Logc;

import java.util.HashMap;

public class LogSdkImpl implements ILogSDK<Logc.LogLevel> {

    @Override
    public void setDebug(boolean debug) {
        // Overrides the flag that LogLifeCycle set from its config at start-up.
        Logc.debugEnabled = debug;
    }

    @Override
    public void hetMobLogDebug(String msg) {
        Logc.debug(msg);
    }


    @Override
    public void hetMobLogError(String msg) {
        Logc.error(msg);
    }

    @Override
    public void hetMobLogInfo(String msg) {
        Logc.info(msg);
    }

    @Override
    public void hetMobLogVerbose(String msg) {
        Logc.verbose(msg);
    }

    @Override
    public void hetMobLogWarn(String msg) {
        Logc.warn(msg);
    }

    @Override
    public void setLogLevel(Logc.LogLevel level) {
        Logc.setLogLevel(level);
    }

    @Override
    public void setTag(int tag) {
        // The tag is an int here and is passed to Logc unchanged.
        Logc.setTag(tag);
    }

    @Override
    public void startUploadLog() {
        // Starts HetLogSdk log upload; stopUploadLog reverses it.
        HetLogSdk.getInstance().startUpload();
    }


    /**
     * =============================统计相关方法=============================
     */
    @Override
    public void setChannelId(int channel) {
        LogManager.getInstance().setChannelId(channel);
    }

    @Override
    public void setFrameEnable(boolean enable) {
        // LogManager refuses this until it has been initialised with a context, and no
        // dropped-frame callback is attached through this path.
        LogManager.getInstance().setFrameEnable(enable);
    }

    @Override
    public void onResume(Context context) {
        // Null contexts are ignored; otherwise the runtime class name is the page name, matching
        // LogManager's own Context overloads.
        if (context != null) {
            onResume(context.getClass().getName());
        }
    }

    @Override
    public void onPause(Context context) {
        if (context != null) {
            onPause(context.getClass().getName());
        }
    }

    @Override
    public void onResume(String resumeName) {
        LogManager.getInstance().onResume(resumeName);
    }

    @Override
    public void onPause(String pauseName) {
        LogManager.getInstance().onPause(pauseName);
    }

    @Override
    public void onEvent(String name) {
        LogManager.getInstance().onEvent(name);
    }

    @Override
    public void onEventStart(String name) {
        LogManager.getInstance().onEventStart(name);
    }


    @Override
    public void onEventStop(String name) {
        LogManager.getInstance().onEventStop(name);
    }

    @Override
    public void onEvent(String name, HashMap<String, String> attrs) {
        LogManager.getInstance().onEvent(name,attrs);
    }

    @Override
    public void onEventStart(String name, HashMap<String, String> attrs) {
        LogManager.getInstance().onEventStart(name,attrs);
    }

    @Override
    public void onEvent(String name, long duration) {
        // Routed to LogManager's duration overload, which records the event through
        // EventTracker.onEventDuration.
        LogManager.getInstance().onEvent(name,duration);
    }

    @Override
    public void onEvent(String name, long duration, HashMap<String, String> attrs) {
        LogManager.getInstance().onEvent(name,duration,attrs);
    }

    @Override
    public void saveException() {
        Logc.saveException();
    }

    @Override
    public void saveException(Throwable e) {
        Logc.saveException(e);
    }

    @Override
    public void stopUploadLog() {
        HetLogSdk.getInstance().stopUpload();
    }

}
