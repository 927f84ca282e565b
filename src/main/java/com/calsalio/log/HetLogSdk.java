/*
 * Singleton controller for the logging library: it holds a Context and flags that gate console,
 * file, network, crash, debug and info logging, and it starts or stops an upload service by intent
 * action. The expected order is an optional configure to fix the process name, then init to store
 * the context, decide from a marker file whether uploads are allowed, and install the crash
 * handler. getContext, getProcessName and startUpload each log and return early while the context
 * is still null. processName and uploadEnabled are static and shared by all callers.
 */
package com.calsalio.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.communitybase.CrashHandler;
import com.calsalio.communitybase.FileUtils3;
import com.calsalio.communitybase.ProcessUtils;

import java.io.File;

public class HetLogSdk {
    public static final String TAG = "HetLogSdk";
    private static HetLogSdk instance;
    /**
     * Set true by init; nothing in this class resets it.
     */
    public static boolean initialized;
    /** 是否允许写入console */
    public static boolean logToConsole = true;

    /** 是否允许写入file */
    public static boolean logToFile = true;

    /** 是否写入服务器 */
    public static boolean logToNet = true;

    /** 是否记录崩溃 */
    public static boolean logCrash = true;

    /** 是否记录debug日志 */
    public static boolean logDebug = true;
    public static boolean logInfo = true;

    /** 是否允许上传 */
    private static boolean uploadEnabled = true;

    /** folder of the current process's logs, named after the process (used for multi-processes apps) */
    private static String processName;

    /**
     * Public, so it can also be assigned directly; it stays null until init or such an assignment.
     */
    public Context context;

    /**
     * The outer check skips the lock once the instance exists, and the inner check under the class
     * lock keeps two threads that both saw null from each creating one.
     */
    public static HetLogSdk getInstance() {
        if (instance == null) {
            synchronized (HetLogSdk.class) {
                if (instance == null) {
                    instance = new HetLogSdk();
                }
            }
        }
        return instance;
    }

    private HetLogSdk() {
    }

    /**
     * Kept from startUpload so that stopUpload stops the same service; while it is null,
     * stopUpload does nothing.
     */
    private Intent uploadIntent;

    public Context getContext() {
        if (context == null) {
            Logc.log( TAG,"context can not be null!");
            return null;
        }
        // The stored field itself is replaced, so every later call returns the application
        // context.
        if (context instanceof Activity) {
            //如果是Activity，为防止内存泄露，那么获取Application的Context
            context= context.getApplicationContext();
        }
        return context;
    }


    /**
     * Will return the folder of the current process's logs, under the app's files folder.
     *
     * @return The folder named after the current process, null if failed to find
     */
    public String getProcessName() {
        if (context == null) {
            Logc.log( TAG,"context can not be null!");
            return null;
        }
        // The process name is resolved once and cached in a static field, which configure may
        // already have filled.
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessUtils.getProcessName(context);
        }
        // Only builds the path and does not create the folder; for a process named
        // "com.example:remote" it is that name under getFilesDir().
        return new File(context.getFilesDir(), processName).getPath();
    }


    public void startUpload() {
        if (context == null) {
            Logc.log( TAG,"context can not be null!");
            return;
        }
        if (!uploadEnabled) {
            Logc.log( TAG,"because of testing, need not upload ");
            return;
        }
        uploadIntent = new Intent("com.calsalio.log.action.startLogUploadService");
        // setPackage limits resolution of the action to this app's own package.
        uploadIntent.setPackage(context.getPackageName());
        // From Android O on, the service is started as a foreground service, which Android then
        // requires to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(uploadIntent);
        } else {
            context.startService(uploadIntent);
        }
    }

    public void stopUpload() {
        if (context != null && uploadIntent != null) {
            context.stopService(uploadIntent);
        }
    }

    /**
     * A null or empty name falls back to the ProcessUtils lookup. The context is not stored, so
     * configure can run before init and chains, as in getInstance().configure(ctx,
     * null).init(ctx).
     */
    public HetLogSdk configure(Context context, String currentProcessName) {
        if (TextUtils.isEmpty(currentProcessName)) {
            processName = ProcessUtils.getProcessName(context);
        } else {
            processName = currentProcessName;
        }
        return this;
    }

    /**
     * 日志上传初始化
     */
    public void init(Context context) {
        if (context == null) {
            Logc.log( TAG,"context can not be null!");
            return;
        }
        // Stored as given, even an Activity; getContext later swaps it for the application
        // context.
        this.context = context;
        //标记已经初始化
        initialized = true;
        Logc.log( TAG,"HetLogSdk" +" initSuccess");

        // 存在测试标记时不上传日志
        if (FileUtils3.hasMarkerFile()) {
            uploadEnabled = false;
            // for test
            Logc.testing = true;
        } else {
            uploadEnabled = true;
        }

        //初始化奔溃捕获
        CrashHandler.getInstance().install();
    }
}
