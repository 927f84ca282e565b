package com.calsalio.library.log;

import android.content.Context;

import java.util.HashMap;

/**
 * Logging and event-counting contract; T is the implementation's log level type used by
 * setLogLevel.
 */
public interface ILogSDK<T> {
    /**
     * debug log
     *
     * @param msg
     */
    public void hetMobLogDebug(String msg);

    /**
     * info log
     *
     * @param msg
     */
    public void hetMobLogInfo(String msg);

    /**
     * warn log
     *
     * @param msg
     */
    public void hetMobLogWarn(String msg);

    /**
     * error log
     *
     * @param msg
     */
    public void hetMobLogError(String msg);

    /**
     * verbose log
     *
     * @param msg
     */
    public void hetMobLogVerbose(String msg);

    /**
     * mob count event
     *
     * @param eventId
     */
    public void onEvent(String eventId);

    /**
     * mob timer event
     *
     * @param eventId
     */
    public void onEventStart(String eventId);

    /**
     * Ends a timer started by onEventStart with the same eventId.
     */
    public void onEventStop(String eventId);


    public void onEventStart(String eventId, HashMap<String, String> params);

    /**
     * mob count event
     *
     * @param eventId
     * @param params
     */
    public void onEvent(String eventId, HashMap<String, String> params);

    /**
     * mob timer event
     *
     * @param eventId
     * @param duration
     */
    public void onEvent(String eventId, long duration);

    /**
     * mob timer event
     *
     * @param eventId
     * @param params
     * @param duration
     */
    public void onEvent(String eventId, long duration, HashMap<String, String> params);


    public void setFrameEnable(boolean enable);


    /**
     * set log level
     *
     * @param level
     */
    public void setLogLevel(T level);


    /**
     * The Context and String overloads let page tracking be keyed by screen or by a chosen name;
     * calls are expected in matching onResume/onPause pairs.
     */
    public void onResume(Context context);

    public void onResume(String name);

    public void onPause(Context context);

    public void onPause(String name);

    /**
     * open log debug
     */

    public void setDebug(boolean debug);

    /**
     * 设置底层tag值
     *
     * @param tag
     */
    public void setTag(int tag);

    public void setChannelId(int appkey);

    public void startUploadLog();

    public void stopUploadLog();

    public void saveException();

    public void saveException(Throwable e);
}
