/*
 * Singleton facade over the event tracker, the log SDK and the frame monitor. initSdk must run
 * first with a non-null context: it stores that context, initialises HetLogSdk and EventTracker,
 * records a first-launch flag and refreshes the public IP on a background thread. Page, event and
 * crash calls forward to EventTracker, and the chainable setters keep a value only when it exceeds
 * its minimum. setFrameEnable needs the stored context and attaches frameCallback to FrameMonitor,
 * which passes dropped-frame counts to an optional caller callback and may save an FPS log.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.communitybase.Base64Util;
import com.calsalio.communitybase.LogStore;
import com.calsalio.hetlogmanagersdk.logConfig.ParamValueApi;
import com.calsalio.hetlogmanagersdk.logConfig.ParamValueBean;
import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogSdk;
import com.calsalio.log.Logc;
import com.calsalio.log.block.BlockDetector;
import com.calsalio.log.block.BlockMonitor;
import com.calsalio.log.frame.DroppedFrameCallback;
import com.calsalio.log.frame.FrameDataCallback;
import com.calsalio.log.frame.FrameMonitor;
import com.calsalio.log.save.LogType;
import com.calsalio.log.statistic.EventTracker;

import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Action1;

public class LogManager {
    private static LogManager instance;
    /**
     * Floors in milliseconds or frames; the matching setters ignore any value that is not strictly
     * above them.
     */
    private final int minSessionInterval = 5 * 1000;
    private final int minBlockInterval = BlockDetector.DEFAULT_INTERVAL;
    private final int minFrameThreshold = 30;
    private Context context;
    private int blockInterval = minBlockInterval;
    private int sessionInterval = 5 * 1000;
    private DroppedFrameCallback droppedFrameCallback;
    /**
     * Checked in frameCallback, where its enabled flag gates FPS log saving; setFrameEnable
     * toggles it when it is present.
     */
    private BlockMonitor frameMonitor;

    private int frameThreshold = minFrameThreshold;

    /**
     * Called for each frame FrameMonitor reports once setFrameEnable(true) has run. The caller's
     * callback always gets the count. A log is stored only when the count exceeds frameThreshold,
     * the block monitor exists and is enabled, and a block stack was captured. With the default of
     * 30, 31 dropped frames qualify and 30 do not.
     */
    private FrameDataCallback frameCallback = new FrameDataCallback() {
        @Override
        public void doFrame(long previousFrameNanos, long currentFrameNanos, int droppedFrames) {
            if (droppedFrameCallback != null) {
                droppedFrameCallback.droppedFrame(droppedFrames);
            }

            if (droppedFrames > frameThreshold) {
                if (frameMonitor != null) {
                    if (frameMonitor.isEnabled()) {
                        if (BlockDetector.getBlockStack() != null) {
                            // The entry carries the drop count in its name, the current Logc tag,
                            // type FPS and the Base64-encoded block stack, and it is saved as JSON
                            // under the frame log type.
                            HetLogBean logBean = LogStore.getInstance().createLogBean();
                            logBean.setName("Skipped " + droppedFrames + " frames!");
                            logBean.setTag(Logc.getTag());
                            logBean.setType("FPS");
                            logBean.setException(Base64Util.encodeBase64(BlockDetector.getBlockStack().toString().toString()));
                            LogStore.getInstance().save(GsonUtil.getInstance().toJson(logBean), LogType.frameLogType);
                        }
                    }
                }
            }
        }
    };

    private LogManager() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }

        }

        return instance;
    }

    public void onEvent(String event) {
        EventTracker.onEvent(event);
    }

    public void onEventStart(String event) {
        EventTracker.onEventStart(event);
    }

    public void onEventStop(String event) {
        EventTracker.onEventStop(event);
    }


    /**
     * Accepts only values above 5000 ms: 5000 is ignored and the current value is kept, while 8000
     * replaces it. init passes the stored value to initSdk.
     */
    public LogManager setSessionInterval(int sessionTime) {
        if (sessionTime > minSessionInterval) {
            this.sessionInterval = sessionTime;
        }

        return this;
    }

    /**
     * Same rule, with BlockDetector.DEFAULT_INTERVAL as the floor; init passes the stored value to
     * initSdk.
     */
    public LogManager setBlockInterval(int blockTime) {
        if (blockTime > minBlockInterval) {
            this.blockInterval = blockTime;
        }

        return this;
    }

    /**
     * Sets the channel on EventTracker; call this before init, which hands EventTracker.channelId
     * to initSdk.
     */
    public LogManager setChannelId(int channelId) {
        EventTracker.setChannelId(channelId);
        return this;
    }

    public void init(Context context) {
        initSdk(context, EventTracker.channelId, blockInterval, sessionInterval);
    }

    /**
     * Uses the runtime class name as the page name; a null context is ignored.
     */
    public void onResume(Context context) {
        if (context != null) {
            onResume(context.getClass().getName());
        }
    }

    /**
     * Returns early with an error log on a null context, leaving the manager uninitialised, so
     * setFrameEnable keeps refusing.
     */
    public void initSdk(final Context context, int channelId, int blockInterval, int sessionTime) {
        if (context == null) {
            Logc.printError("context can not be null!");
            return;
        }
        this.context = context;
        HetLogSdk.getInstance().init(context);
        // The flag is read before it is written, so EventTracker.init gets true only while the
        // stored flag is not yet true; every later init passes false.
        boolean isLaunched = SharePreferencesUtil.getBoolean(context, "isLaunched");
        EventTracker.init(context, AppConstant.APPID, channelId, !isLaunched);
        SharePreferencesUtil.putBoolean(context, "isLaunched", true);
        // Seeds the tracker with the last cached IP so that events have a value before the network
        // lookup finishes.
        EventTracker.setIp(ACache.get(context).getAsString("netIp"));

        // The IP lookup is network work, so it runs on its own thread; its result replaces both
        // the tracker IP and the cached copy used at the next start.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String netIp = NetworkUtil.getNetIp();
                EventTracker.setIp(netIp);
                ACache.get(context).put("netIp", netIp);
            }
        }.start();
    }

    public void init(Context context, int channelId) {
        initSdk(context, channelId, blockInterval, sessionInterval);
    }


    public void onResume(String resumeName) {
        EventTracker.onResume(resumeName);
    }

    /**
     * Only stops the EventTracker heartbeat; LogLifeCycle calls this on termination.
     */
    public void flush() {
        EventTracker.stopHeartbeat();
    }

    /**
     * Mirror of onResume(Context): it reports the class name to EventTracker and does nothing for
     * null.
     */
    public void onPause(Context context) {
        if (context != null) {
            onPause(context.getClass().getName());
        }
    }

    public void onEventStart(String event, HashMap<String, String> data) {
        EventTracker.onEventStart(event, data);
    }

    /**
     * A fresh Throwable captures the caller's current stack, which is recorded as a crash entry
     * without any exception being thrown.
     */
    public void recordStackTrace() {
        EventTracker.onCrash(new Throwable());
    }

    /**
     * 设置掉帧阈值
     *
     * @param frameThreshold
     * @return
     */
    public LogManager setFrameThreshold(int frameThreshold) {
        // Same floor rule: 30 or less is ignored, and 45 would become the new threshold used by
        // frameCallback.
        if (frameThreshold > minFrameThreshold) {
            this.frameThreshold = frameThreshold;
        }

        return this;
    }

    /**
     * Requests the remote log configuration for this package name and applies it to the HetLogSdk
     * output switches.
     */
    private void fetchLogConfig(Context context) {
        String pkn = SystemInfoUtils.getPackageName(context);
        new ParamValueApi().getParamValue(pkn).subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> result) {
                // Only code 0 with a non-blank value is applied; otherwise the switches stay as
                // they were.
                if (result.getCode() == 0) {
                    ParamValueBean paramValueBean = result.getData();
                    if (paramValueBean != null && !StringUtils.isBlank(paramValueBean.getValue())) {
                        String configString = paramValueBean.getValue();
                        try {
                            JSONObject json = new JSONObject(configString);
                            // optInt yields 0 for a missing or non-numeric key, so each switch
                            // turns on only when its key is exactly 1. For example,
                            // {"isDebugLogAvailable":1} turns console logging on and file, network
                            // and crash logging off.
                            int isDebugLog = json.optInt("isDebugLogAvailable");
                            int isInfoLog = json.optInt("isInfoLogAvailable");
                            int isLogcException = json.optInt("isLogcExceptionAvailable");
                            int isErrorLog = json.optInt("isErrorLogAvailable");
                            HetLogSdk.logToConsole = isDebugLog == 1;
                            HetLogSdk.logToFile = isInfoLog == 1;
                            HetLogSdk.logToNet = isLogcException == 1;
                            HetLogSdk.logCrash = isErrorLog == 1;
                            Logc.print("HetLogSdk", "isDebugLogAvailable = " + (isDebugLog == 1 ? "true" : "false") + ", isInfoLogAotevailable = " + (isInfoLog == 1 ? "true" : "false")
                                    + ", isLogcExceptionAvailable = " + (isLogcException == 1 ? "true" : "false") + ", isErrorLogAvailable = " + (isErrorLog == 1 ? "true" : "false"));
                        } catch (Exception e) {
                            // Malformed JSON fails in the JSONObject constructor before any switch
                            // is assigned, so the switches stay unchanged.
                            e.printStackTrace();
                            Logc.printError("HetLogSdk", e.getMessage());
                        }
                    }

                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Request failures are only logged and change nothing.
                Logc.printError("HetLogSdk", e.getMessage());
            }
        });
    }

    /**
     * 是否开启卡顿检测
     *
     * @param enable
     */
    public void setFrameEnable(boolean enable) {
        setFrameEnable(enable, null);
    }

    /**
     * 是否开启卡顿检测
     *
     * @param enable
     * @param droppedFrameCallback
     */
    public void setFrameEnable(boolean enable, DroppedFrameCallback droppedFrameCallback) {
        // The context comes from initSdk, so this call must follow init.
        if (context == null) {
            Logc.printError("please init first!");
            return;
        }
        // Replaced on every call; the one-argument overload passes null, which stops the
        // forwarding of counts.
        this.droppedFrameCallback = droppedFrameCallback;
        if (frameMonitor != null) {
            frameMonitor.setEnabled(enable);
        }
        if (enable) {
            // Enabling registers frameCallback and starts monitoring with the stored context;
            // disabling stops the monitor.
            FrameMonitor.getInstance().setFrameDataCallback(frameCallback).start(context);
        } else {
            FrameMonitor.stop(context);
        }
    }


    /**
     * Passed straight to EventTracker; LogLifeCycle supplies its session-seconds value here.
     */
    public void setSessionTimeout(long duration) {
        EventTracker.setSessionTimeout(duration);
    }

    public void onPause(String pauseName) {
        EventTracker.onPause(pauseName);
    }

    public void recordException(Throwable e) {
        EventTracker.onCrash(e);
    }

    public void onEvent(String event, HashMap<String, String> data) {
        EventTracker.onEvent(event, data);
    }

    /**
     * Passing a duration routes the event to EventTracker.onEventDuration instead of onEvent.
     */
    public void onEvent(String event, long duration) {
        EventTracker.onEventDuration(event, duration);
    }

    public void onEvent(String event, long duration, HashMap<String, String> data) {
        EventTracker.onEventDuration(event, duration, data);
    }

    /**
     * 配置初始化
     */
    public void configure(Context context, String tag) {
        HetLogSdk.getInstance().configure(context, tag);

    }

    /**
     * 停止上传日志
     */
    public void stopUploadLog() {
        HetLogSdk.getInstance().stopUpload();
    }

}
