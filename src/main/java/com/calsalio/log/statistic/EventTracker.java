/*
 * Tracks app sessions, page views and custom events through static state and writes each one as a
 * JSON line through the LogWriter singleton. init stores the context, app id and channel. It also
 * builds the end-of-session countdown and starts a 30-second heartbeat whose handler message
 * triggers an upload in HetLogSdk. onPause starts the countdown; if the countdown finishes, the
 * session is marked ended and $endApplication is logged. onResume cancels the countdown, logs
 * $launch after an ended session and starts page timing. Timed events and pages are kept in
 * pendingEvents from start to stop, and the event methods do nothing until init sets enabled.
 */
package com.calsalio.log.statistic;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.calsalio.communitybase.Base64Util;
import com.calsalio.communitybase.DeviceInfoUtil;
import com.calsalio.communitybase.DeviceUtils;
import com.calsalio.communitybase.GsonHelper;
import com.calsalio.communitybase.LogWriter;
import com.calsalio.communitybase.PeriodicTask;
import com.calsalio.communitybase.TimeUtils;
import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.Logc;
import com.calsalio.log.R;
import com.calsalio.log.save.LogType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TimerTask;

public class EventTracker {

    private static Context appContext;

    /**
     * Kept in milliseconds; setSessionTimeout takes seconds and converts them.
     */
    private static long sessionTimeout = 30 * 1000;   //毫秒
    private static CountDownTimer endTimer;

    private static final int MSG_END_SESSION = 999;
    private static PeriodicTask heartbeatTimer;

    //应用进入后台时间
    private static long pauseTime;

    //应用恢复后台时间
    private static long resumeTime;

    //应用启动时间
    private static long launchTime;

    /**
     * Starts true so that the first onResume after init logs $launch.
     */
    private static boolean appEnded = true;
    private static boolean enabled;
    public static String appId = "";
    public static int channelId = 2;

    private static String ip;


    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * startUpload runs on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_END_SESSION) {
                HetLogSdk.getInstance().startUpload();
            }
        }
    };


    /**
     * Keyed by event id or page name, so a page and a custom event with the same name replace each
     * other's start record. Stopping an event does not remove its entry.
     */
    private static HashMap<String, EventTempBean> pendingEvents = new HashMap<>();


    /**
     * Sets the session timeout in seconds, clamped to 0..600.
     */
    public static void setSessionTimeout(long timeoutSeconds) {
        // For example, 900 is clamped to 600 and stored as 600000 ms; -5 becomes 0.
        if (timeoutSeconds < 0) {
            timeoutSeconds = 0;
        }
        if (timeoutSeconds > 600) {
            timeoutSeconds = 600;
        }
        sessionTimeout = timeoutSeconds * 1000;

        // A CountDownTimer's length is fixed when it is built, so an existing timer is replaced to
        // pick up the new timeout. The replacement is not started here.
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
            createEndTimer();
        }

    }

    private static String getUserId() {

        String userId = "";
        try {
            // Reflectively creates the named class through its no-argument constructor, then calls
            // getUserModel and getUserId on the result. Any failure, such as a missing class or
            // method, is swallowed and leaves the empty string.
            Class clazz = Class.forName("com.calsalio.hetloginbizsdk.manager.l");
            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            Method getUserInfoMethod = clazz.getMethod("getUserModel");
            Class userInfoClazz = Class.forName("com.calsalio.hetloginbizsdk.bean.HetUserInfoBean");
            Object userInfo = getUserInfoMethod.invoke(object);
            Method getUserIdMethod = userInfoClazz.getMethod("getUserId");
            userId = (String) getUserIdMethod.invoke(userInfo);
        } catch (Exception e) {

        }

        return userId;
    }


    private static void createEndTimer() {

        // Built but not started; onPause starts it and onResume cancels it, so it only finishes
        // after a pause longer than sessionTimeout. The one-second tick does nothing.
        endTimer = new CountDownTimer(sessionTimeout, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                appEnded = true;
                onEvent("$endApplication");

            }
        };
    }

    private static void startHeartbeat() {
        // Every 30 seconds a message goes to the handler, which calls startUpload.
        heartbeatTimer = new PeriodicTask(30 * 1000L, new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_END_SESSION);

            }
        });
        heartbeatTimer.start();
    }

    public static void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
        }
    }
    /**
     * Sets the IP value reported in event details.
     */
    public static void setIp(String ip) {
        EventTracker.ip = ip;
    }



    /**
     * 结束页面某一事件的计时
     *
     * @param eventId
     */
    private static void logPageEnd(String eventId) {
        // Reached from onPause with the page name as the event id.
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId)) {
            EventTempBean tmpBean = pendingEvents.get(eventId);
            if (tmpBean != null) {
                // Integer division reports whole seconds: a page open for 2500 ms is logged as
                // "2".
                long duration = TimeUtils.getCurrentMillis() - tmpBean.getEventStartTime();
                // Passing the bean adds time_enter and time_leave to the record. Page records go
                // to page_log rather than event_log.
                StringBuilder log = buildEventData(eventId, "page", String.valueOf(duration / 1000), tmpBean.getParamsMap(), tmpBean).append("\n");
                LogWriter.getInstance().writePageLog(log.toString(), LogType.pageLogType);
            }
        }
    }


    public static void onEvent(String eventId) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId)) {
            // Untimed event: empty duration and an empty properties map.
            StringBuilder log = buildEventData(eventId, "Track", "", null, null).append("\n");
            LogWriter.getInstance().writePageLog(log.toString(), LogType.eventLogType);
        }
    }


    public static void onEventStart(String eventId) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId)) {
            long startTime = TimeUtils.getCurrentMillis();

            EventTempBean eventTempBean = new EventTempBean();
            eventTempBean.setEventId(eventId);
            eventTempBean.setEventStartTime(startTime);

            // A second start with the same id overwrites the first, so the duration is measured
            // from the latest start.
            pendingEvents.put(eventId, eventTempBean);
        }
    }


    public static void onEventStop(String eventId) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId)) {
            EventTempBean tmpBean = pendingEvents.get(eventId);
            // A stop with no matching start writes nothing. No bean is passed, so the record
            // carries no time_enter or time_leave.
            if (tmpBean != null) {
                long duration = TimeUtils.getCurrentMillis() - tmpBean.getEventStartTime();
                // Reported in milliseconds, the same unit that onEventDuration passes through.
                StringBuilder log = buildEventData(eventId, "TrackTime", String.valueOf(duration), tmpBean.getParamsMap(), null).append("\n");
                LogWriter.getInstance().writePageLog(log.toString(), LogType.eventLogType);

            }
        }

    }


    public static void onPause(String pageName) {
        if (!enabled) {
            return;
        }

        // Cleared before the countdown starts; only the countdown's finish or onCrash sets it
        // again, so that the next onResume logs a new $launch.
        appEnded = false;
        if (endTimer != null) {
            endTimer.start();
        }
        // onResume compares its own time against this value to decide whether to upload.
        pauseTime = TimeUtils.getCurrentMillis();

        logPageEnd(pageName);
    }


    /**
     * Initializes tracking with an empty app id.
     *
     * @param context
     * @deprecated Use {@link #init(Context, String)} instead.
     */
    @Deprecated
    public static void init(Context context) {
        init(context, "");
    }

    public static void onResume(String pageName) {
        if (!enabled) {
            return;
        }
        // Cancelling here keeps a return within the timeout from ending the session.
        if (endTimer != null) {
            endTimer.cancel();
        }
        resumeTime = TimeUtils.getCurrentMillis();

        if (appEnded) {
            // launchTime becomes part of the session id that buildEventData writes into every
            // record.
            launchTime = TimeUtils.getCurrentMillis();
            onEvent("$launch");
        }

        // Example: with the default 30000 ms timeout, a pause at 1000 and a resume at 40000 differ
        // by 39000 ms, which exceeds the timeout, so an upload starts.
        if (resumeTime - pauseTime > sessionTimeout) {
            HetLogSdk.getInstance().startUpload();
        }

        recordPageStart(pageName);
    }

    private static void recordPageStart(String eventId) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId)) {
            long startTime = TimeUtils.getCurrentMillis();

            EventTempBean eventTempBean = new EventTempBean();
            eventTempBean.setEventId(eventId);
            eventTempBean.setEventStartTime(startTime);
            // Same start record as onEventStart without properties, read back by logPageEnd.
            pendingEvents.put(eventId, eventTempBean);

        }
    }


    public static void init(Context context, String appName) {
        // Channel 2 matches the field's starting value.
        init(context, appName, 2, false);
    }

    public static void init(Context context, String appName, int channelId) {
        init(context, appName, channelId, false);
    }

    public static void init(Context context, String appName, boolean firstLaunch) {
        init(context, appName, 2, firstLaunch);
    }


    /**
     * Unlike the event methods, this does not check enabled.
     */
    public static void reportCrash(Throwable throwable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);

        throwable.printStackTrace(pw);

        // Appends each cause's stack trace to the same writer after the top-level trace.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause
                .getCause()) {
            cause.printStackTrace(pw);
        }
        pw.close();
        String result = errors.toString();
        HetLogBean hetLogBean = LogWriter.getInstance().buildLogRecord();
        if (throwable != null) {
            hetLogBean.setName(throwable.toString());
            hetLogBean.setMsg(throwable.getMessage());
        }

        // Replaces the time set by buildLogRecord with the value from Logc.getLogTime.
        hetLogBean.setTime(Logc.getLogTime());
        hetLogBean.setType("Crash");
        hetLogBean.setChannelId(channelId + "");
        // The whole trace text is Base64-encoded before the bean is turned into JSON.
        hetLogBean.setException(Base64Util.encodeBase64(result));

        // Crash records go to crash_log through writeTypedLog, not through the page-log path.
        LogWriter.getInstance().writeTypedLog(GsonHelper.getInstance().toJson(hetLogBean),LogType.crashLogType);
    }


    public static long getLaunchTime() {
        return launchTime;
    }

    public static void init(Context context, String appName, int channelId, boolean firstLaunch) {
        appContext = context;
        appId = appName;
        // A channel of 0 keeps the current value, which is 2 unless setChannelId changed it.
        if (channelId != 0) {
            EventTracker.channelId = channelId;
        }
        // The timer and heartbeat are set up before enabled becomes true, so onPause and onResume
        // find a timer once tracking is on.
        createEndTimer();
        startHeartbeat();
        enabled = true;
        // This must follow enabled = true; otherwise onEvent would return early and drop
        // $firstLaunch.
        if (firstLaunch) {
            onEvent("$firstLaunch");
        }
    }


    private static boolean checkPropertyValue(String propertyValue) {
        // Null values fail; a value may be at most 256 characters long.
        boolean valid = propertyValue != null && propertyValue.length() <= 256;
        if (!valid) {
            Logc.warn(appContext.getString(R.string.str_256));
            Logc.logStackTrace();
        }
        return valid;
    }

    public static void setChannelId(int channelId) {
        EventTracker.channelId = channelId;
    }

    public static void onCrash(Throwable throwable) {
        if (!enabled) {
            return;
        }
        // Ends the session at once instead of waiting for the countdown, then logs the crash and
        // stops the heartbeat.
        appEnded = true;
        pauseTime = TimeUtils.getCurrentMillis();
        onEvent("$endApplication");

        if (throwable != null) {
            reportCrash(throwable);
        }
        stopHeartbeat();
    }

    public static void onEvent(String eventId, HashMap<String, String> map) {
        if (!enabled) {
            return;
        }

        // Properties are checked in addition to the name; a null map passes.
        if (checkEventName(eventId) && checkEventLength(eventId) && checkProperties(map)) {
            StringBuilder log = buildEventData(eventId, "Track", "", map, null).append("\n");
            LogWriter.getInstance().writePageLog(log.toString(), LogType.eventLogType);
        }
    }


    public static void onEventStart(String eventId, HashMap<String, String> map) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId) && checkProperties(map)) {
            long startTime = TimeUtils.getCurrentMillis();

            EventTempBean eventTempBean = new EventTempBean();
            eventTempBean.setEventId(eventId);
            eventTempBean.setEventStartTime(startTime);
            // The stored map is written out later by onEventStop with the measured duration.
            eventTempBean.setParamsMap(map);

            pendingEvents.put(eventId, eventTempBean);
        }
    }


    public static void onEventDuration(String eventId, long duration) {
        if (!enabled) {
            return;
        }

        // checkDuration allows at most 86,400,000 ms, which is 24 hours.
        if (checkEventName(eventId) && checkEventLength(eventId) && checkDuration(duration)) {
            StringBuilder log = buildEventData(eventId, "TrackTime", String.valueOf(duration), null, null).append("\n");
            LogWriter.getInstance().writePageLog(log.toString(), LogType.eventLogType);
        }
    }


    public static void onEventDuration(String eventId, long duration, HashMap<String, String> map) {
        if (!enabled) {
            return;
        }

        if (checkEventName(eventId) && checkEventLength(eventId) && checkProperties(map) && checkDuration(duration)) {
            StringBuilder log = buildEventData(eventId, "TrackTime", String.valueOf(duration), map, null).append("\n");
            LogWriter.getInstance().writePageLog(log.toString(), LogType.eventLogType);

        }
    }

    private static boolean checkEventName(final String eventName) {
        // One or more characters, each a letter, digit, underscore, dollar sign or dot. Built-in
        // names such as $launch pass because $ is allowed.
        boolean valid = eventName != null
                && eventName.matches("^[0-9a-zA-Z_$.]{1,}$");
        if (!valid) {
            Logc.warn(appContext.getString(R.string.str_invalid));
            Logc.logStackTrace();
        }
        return valid;
    }

    private static StringBuilder buildEventData(String eventId, String eventType, String duration, HashMap<String, String> map, EventTempBean bean) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("event_key", eventId);
        hashMap.put("type", eventType);

        // A non-empty user id becomes distinct_id with $is_login_id true; otherwise the device
        // UUID from DeviceUtils is used and the flag is false.
        String userId = getUserId();

        Boolean isLoginId;
        if (userId != null && userId.length() > 0) {
            isLoginId = true;
        } else {
            userId = DeviceUtils.getDeviceUuid(appContext);
            isLoginId = false;
        }

        hashMap.put("distinct_id", userId);
        hashMap.put("imei_id", DeviceInfoUtil.getDeviceUuid(appContext));
        hashMap.put("channelId", channelId + "");
        hashMap.put("app_id", appId);
        hashMap.put("time", TimeUtils.getCurrentTime());
        // Launch time and device UUID are joined as strings: launch time 123 and UUID "abc" give
        // "123abc".
        hashMap.put("session", getLaunchTime() + DeviceInfoUtil.getDeviceUuid(appContext));


        // Only page records pass a bean, so only they carry time_enter and time_leave.
        if (bean != null) {
            hashMap.put("time_enter", bean.getEventStartTime());
            hashMap.put("time_leave", TimeUtils.getCurrentTime());

        }

        HashMap<String, Object> details = new HashMap<>();
        details.put("$is_login_id", isLoginId);
        details.put("$app_version", DeviceUtils.getVersionName(appContext));
        details.put("lan_type", DeviceUtils.getNetworkType(appContext));
        details.put("$ip", ip);
        details.put("$user_agent", "Android;");
        details.put("$screen_width", DeviceUtils.getScreenWidth(appContext));
        details.put("$screen_height", DeviceUtils.getScreenHeight(appContext));
        details.put("$event_duration_time", duration);
        details.put("$phone_model", DeviceInfoUtil.getDeviceModel());
        details.put("$OS_version", DeviceInfoUtil.getSdkVersion());
        // A null map becomes an empty map, so the properties key is present in every record.
        if (map == null) {
            details.put("properties", new HashMap<>());
        } else {
            details.put("properties", map);
        }
        hashMap.put("details", details);

        return new StringBuilder(GsonHelper.getInstance().toJson(hashMap));
    }


    private static boolean checkEventLength(String eventId) {
        // Null ids fail; an id may be at most 128 characters long.
        boolean valid = eventId != null && eventId.length() <= 128;
        if (!valid) {
            Logc.warn(appContext.getString(R.string.str_128));
            Logc.logStackTrace();
        }
        return valid;
    }

    private static boolean checkProperties(HashMap<String, String> map) {
        boolean valid = true;

        // For a non-null map with at most 50 entries, every key must pass the name and length
        // checks and every value the value check. Checking stops at the first bad entry.
        if (map != null && map.size() <= 50) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (!checkEventName(key) || !checkEventLength(key) || !checkPropertyValue(value)) {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            Logc.warn(appContext.getString(R.string.map_invalid));
            Logc.logStackTrace();
        }
        return valid;

    }

    private static boolean checkDuration(long duration) {
        // The bound is 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
        boolean valid = duration <= (long) 24 * 60 * 60 * 1000;
        if (!valid) {
            Logc.warn(appContext.getString(R.string.duration_invalid));
            Logc.logStackTrace();
        }
        return valid;

    }

}
