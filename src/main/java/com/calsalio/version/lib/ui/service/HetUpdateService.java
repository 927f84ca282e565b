/*
 * Downloads an app update APK in the background and reports progress and results to the UI through
 * RxManage events. The start intent carries an AppVersionBean under "appVersion" and an
 * application id under "_applicationId". onHandleIntent takes the URL from the bean and starts
 * DownApi. Progress, failure and success are posted under "het_event_update_download", and the
 * "updating" preference marks a download in progress. On success the saved APK is either installed
 * at once (status "2") or offered through a prompt dialog posted as "version_dialog".
 */
package com.calsalio.version.lib.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.down.DownApi;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ApkInstaller;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;

import java.io.File;

/**
 * 描    述：更新服务
 */
public class HetUpdateService extends IntentService {


    public static final String TAG = "HetUpdateService";
    /**
     * Static, so it is shared across instances and readable from outside. It is set true on every
     * progress callback and false on success, failure and destroy.
     */
    public static boolean isDownloading = false;
    private RxManage rxManage;
    private Context context;
    private String downloadUrl;
    private String applicationId;
    private AppVersionBean versionBean;
    /**
     * Highest whole percentage seen in the current download; progress events are posted only when
     * this rises.
     */
    private int lastProgress = 0;

    /**
     * Runs when the user accepts the install prompt. It reads the APK path that onDownSucess saved
     * under "apkUri", so that write must happen first.
     */
    private DialogInterface.OnClickListener installListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String appUrl = SharePreferencesUtil.getString(context, "apkUri");
            ApkInstaller.install(context, appUrl, applicationId);
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    /**
     * Creates an IntentService.
     */
    public HetUpdateService() {
        super("HetUpdateService");
    }

    @Override
    public void onCreate() {
        // Both are set before super.onCreate, so they exist before any intent is handled.
        context = getApplicationContext();
        rxManage = new RxManage();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        rxManage.clear();
        // Cleared here as well as in the callbacks, so a service stopped mid-download does not
        // leave the shared flag set.
        isDownloading = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time.
        handleUpdateIntent(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 强制退出APP
     */
    private void forceExitApp() {
        // Only status "2", the value onDownSucess treats as a forced upgrade, finishes every
        // activity and ends the process; any other status returns without effect.
        if (versionBean != null && !TextUtils.isEmpty(versionBean.getStatus()) && "2".equals(versionBean.getStatus())) {
            //关闭所有Activity
            ActivityManager.getInstance().finishAllActivity();
            //杀死该应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
            //杀死当前App
            System.exit(0);
        }
    }

    private void startDownload() {
        // Reset for each download, since one service instance can handle several intents in turn.
        lastProgress = 0;
        // Stays true until success or failure clears it.
        SharePreferencesUtil.putBoolean(context, "updating", true);
        DownApi.down(context, downloadUrl, new DownApi.OnDownListener() {
            @Override
            public void onDownFailed(Throwable e) {
                isDownloading = false;
                rxManage.post("het_event_update_download", new HetApkUpdateEvent(e.getMessage(), HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));//更新App下载状态到UI线程
                SharePreferencesUtil.putBoolean(context, "updating", false);
            }

            @Override
            public void onDownProgress(long current, long total, boolean isChanged) {
                isDownloading = true;
                // Whole percentage; for example, current 512 of total 1024 gives 50.
                int progress = (int) ((float) current / (float) total * 100);
                // Example: after 49, a callback at 50 passes both checks and posts; one at 51 only
                // logs, and a repeated 50 does nothing.
                if (progress > lastProgress) {
                    lastProgress = progress;
                    Logc.debug(progress + "% ##read: " + current + ",total:" + total + ",done:" + isChanged);
                    // A callback with current equal to total posts nothing here; completion is
                    // reported by onDownSucess as a 100/100 event.
                    if (current < total) {
                        if (lastProgress % 2 == 0) {
                            Logc.log("startDownload update ", false);
                            rxManage.post("het_event_update_download", new HetApkUpdateEvent(current, total, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));//更新App下载状态到UI线程
                        }
                    }
                }
            }

            @Override
            public void onDownSucess(String path) {
                isDownloading = false;
                Logc.debug("##############onDownSucess: " + path);
                if (TextUtils.isEmpty(path)) {
                    rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk file is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));//更新App下载状态到UI线程
                    SharePreferencesUtil.putBoolean(context, "updating", false);
                } else {
                    // The APK must hash to a non-empty MD5 before it is accepted; an empty result
                    // is reported as a failure.
                    String apkMD5 = MD5.fileMD5(new File(path));//获取文件MD5
                    if (TextUtils.isEmpty(apkMD5)) {
                        rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk md5 is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));//更新App下载状态到UI线程
                        SharePreferencesUtil.putBoolean(context, "updating", false);
                    } else {
                        // Version and path are stored before the success event is posted and
                        // before installListener can run, so both see the new apkUri.
                        SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(versionBean.getMainVersion()));
                        SharePreferencesUtil.putString(context, "apkUri", path);
                        SharePreferencesUtil.putBoolean(context, "updating", false);

                        rxManage.post("het_event_update_download", new HetApkUpdateEvent(100L, 100L, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));//更新App下载状态到UI线程
                        // Without a status, the success event is the only outcome; no install or
                        // prompt follows.
                        if (versionBean == null || TextUtils.isEmpty(versionBean.getStatus())) {
                            return;
                        }

                        if ("2".equals(versionBean.getStatus())) {//强制升级
                            // A forced upgrade installs straight away, with no user prompt.
                            ApkInstaller.install(context, path, applicationId);
                        } else {
                            HetPromptDialogEvent promptDialogEvent = new HetPromptDialogEvent();
                            promptDialogEvent.setTitle(getResources().getString(R.string.app_name));
                            promptDialogEvent.setMsg(getResources().getString(R.string.common_version_prompt_install_now));
                            promptDialogEvent.setPositiveInfo(getResources().getString(R.string.common_version_dialog_install));
                            // Not cancelable, so the prompt closes only through its buttons.
                            promptDialogEvent.setCancelable(false);
                            promptDialogEvent.setOnPositiveListener(installListener);
                            promptDialogEvent.setOnCancelListener(cancelListener);
                            rxManage.post("version_dialog", promptDialogEvent);//通知UI弹出安装提示框
                        }
                    }
                }
            }
        });
    }

    /**
     * 生成apk文件名
     */
    private String buildApkFileName() {
        String packageName = versionBean.getAppPackage();
        String version = versionBean.getExternalVersion();
        packageName = TextUtils.isEmpty(packageName) ? getPackageName() : packageName;
        // Example: package "com.app" with external version "2.1" gives "com.app-2.1.apk". An empty
        // version falls back to the current time in milliseconds, and an empty package to this
        // app's own.
        version = TextUtils.isEmpty(version) ? System.currentTimeMillis() + "" : version;
        return packageName + "-" + version + ".apk";
    }

    private void handleUpdateIntent(Intent intent) {
        if (intent != null) {
            // Each call replaces the fields left from the previous intent.
            versionBean = (AppVersionBean) intent.getSerializableExtra("appVersion");
            applicationId = intent.getStringExtra("_applicationId");
            downloadUrl = versionBean.getUrl();
            startDownload();
        }
    }
}
