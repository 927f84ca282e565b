/*
 * Checks for a newer app version and walks the user through an update dialog. checkAppVersion
 * hands a VersionCheckListener to the version SDK. On a new version, the listener stores the bean
 * in latestVersion and posts either an install prompt or a download prompt to the UI thread; the
 * choice comes from comparing the main version with the int saved under "appVersion". Confirming
 * an install launches the APK whose path is saved under "apkUri", and confirming a download starts
 * ApkUpdateService unless isInProgress. Cancelling, or confirming an install, ends the whole app
 * when the bean's status is "2".
 */
package com.calsalio.sleep.dolphin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ApkInstallUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.service.ApkUpdateService;
import com.calsalio.sleep.dolphin.view.dialog.SleepDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

/**
 * 应用升级检查管理器
 *
 */
public class AppUpdateManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the same latestVersion, sleepDialog and state.
     */
    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    private AppUpdateManager() {
    }

    /**
     * 最近一次检查到的新版本信息
     */
    AppVersionBean latestVersion;

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds the dialog most recently shown by showUpdateDialog; the cancel callbacks dismiss
     * whatever this refers to at the moment they run.
     */
    SleepDialog sleepDialog = null;

    /**
     * Values for state; state is private and only setState writes it, so it holds whatever a
     * caller last set.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CHECKING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PENDING = 3;
    public static final int STATE_DOWNLOADED = 4;

    private int state = STATE_IDLE;

    /**
     * 启动安装flow
     */
    public void installDownloadedApk(Activity activity) {
        // The install uses the path stored under "apkUri" in preferences, not anything in
        // latestVersion, so whatever wrote that key decides which file is installed.
        String path = SharePreferencesUtil.getString(activity, "apkUri");
        Uri apkUri = Uri.parse("file:///" + path);
        ApkInstallUtil.installApk(activity, path);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Checking, downloading and downloaded count as busy, but idle and pending do not; e.g. with
     * state 3 this returns false and startUpdateService goes ahead.
     */
    public boolean isInProgress() {
        return state == STATE_CHECKING ||
                state == STATE_DOWNLOADING ||
                state == STATE_DOWNLOADED;
    }

    /**
     * 启动检查可升级版本
     *
     * @param activity
     */
    public void checkAppVersion(final Activity activity) {
        // The result comes back through the listener rather than a return value, and hasNewVersion
        // is the only place here that fills latestVersion, so startUpdateService depends on a
        // check having reported first.
        HetVersionUpdateManager.getInstance().fetchLatestVersion(activity, new VersionCheckListener(this, activity));
    }

    /**
     * 启动更新服务
     *
     * @param context
     */
    public void startUpdateService(Context context) {
        // Repeated confirms while busy start nothing. The service gets the last checked bean,
        // which is null until a check reports a new version, plus a fixed relative save folder.
        if (!isInProgress()) {
            Intent serviceIntent = new Intent(context, ApkUpdateService.class);
            serviceIntent.putExtra("appVersion", latestVersion);
            serviceIntent.putExtra("savePath", "vendor/version");
            context.startService(serviceIntent);
        }
    }

    final void showUpdateDialog(Context context, String title, String message, String confirmString, BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (sleepDialog != null) {
            sleepDialog = null;
        }

        sleepDialog = new SleepDialog(context);
        // Back presses and outside taps cannot close the dialog, so it only closes through its
        // buttons, where the forced-update exit is applied.
        sleepDialog.setCancelable(false);
        sleepDialog.setDialogBg(R.drawable.sleep_dialog, Gravity.CENTER);
        sleepDialog.setCanceledOnTouchOutside(false);
        sleepDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);

        sleepDialog.setConfirmText(confirmString);
        sleepDialog.setTitle(title);
        sleepDialog.setMessage(message);
        sleepDialog.setCommonDialogCallBack(callBack);
        sleepDialog.show();
    }

    /**
     * Status "2" marks a forced update: every activity is finished, the process is killed, and
     * System.exit(0) follows. A null bean, an empty status or any other status returns with no
     * effect.
     */
    private void exitIfForceUpdate(AppVersionBean appVersionBean) {

        if (null == appVersionBean) {
            return;
        }

        if (TextUtils.isEmpty(appVersionBean.getStatus())) {
            return;
        }

        final String FORCE_UPDATE_PARAMETER_VALUE = "2";
        String updateType = appVersionBean.getStatus();
        if (FORCE_UPDATE_PARAMETER_VALUE.equals(updateType)) {
            ActivityManager.getInstance().finishAllActivity();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

    class VersionCheckListener implements HetVersionUpdateManager.OnAppVersionListenr {
        final AppUpdateManager appUpdateManager;

        final Activity activity;


        VersionCheckListener(AppUpdateManager appUpdateManager, Activity activity) {
            this.appUpdateManager = appUpdateManager;
            this.activity = activity;
        }

        @Override
        public void hasNewVersion(AppVersionBean latestVersion) {
            appUpdateManager.latestVersion = latestVersion;
            // A null main version counts as 0; a non-numeric one makes Integer.valueOf throw
            // NumberFormatException before any prompt is posted.
            int newVersionMain = Integer.valueOf(latestVersion.getMainVersion() == null ? "0" : latestVersion.getMainVersion());
            String versionName = latestVersion.getExternalVersion();
            String message = latestVersion.getReleaseNote();

            // Equal values lead to the install prompt and any other value to the download prompt;
            // e.g. stored 5 with main version 5 gives install, and stored 4 gives download. Both
            // prompts go through runOnUiThread because the dialog must be built on the UI thread.
            if (SharePreferencesUtil.getInt(activity, "appVersion") == newVersionMain) {
                activity.runOnUiThread(new InstallPromptTask(this, versionName, latestVersion));
            } else {
                activity.runOnUiThread(new DownloadPromptTask(this, versionName, message, latestVersion));
            }
        }

        @Override
        public void checkAppVersionFailure(int errCode, String msg) {

        }

        /**
         * Shows the install-now prompt, whose title is a resource string with the version name
         * appended; the callback keeps this task to reach the manager and the activity.
         */
        class InstallPromptTask implements Runnable {
            final String versionName;
            final AppVersionBean latestVersion;
            final VersionCheckListener versionCheckListener;

            InstallPromptTask(
                    VersionCheckListener versionCheckListener,
                    String versionName,
                    AppVersionBean latestVersion) {
                this.versionCheckListener = versionCheckListener;
                this.versionName = versionName;
                this.latestVersion = latestVersion;
            }

            @Override
            public void run() {
                versionCheckListener.appUpdateManager.showUpdateDialog(
                        versionCheckListener.activity,
                        versionCheckListener.activity.getResources().getString(R.string.common_version_last_version) + versionName,
                        versionCheckListener.activity.getResources().getString(R.string.common_version_prompt_install_now),
                        versionCheckListener.activity.getResources().getString(R.string.common_version_dialog_install),
                        new InstallDialogCallback(this));
            }

            class InstallDialogCallback implements BaseAbstractDialog.CommonDialogCallBack {

                final InstallPromptTask promptTask;

                InstallDialogCallback(InstallPromptTask promptTask) {
                    this.promptTask = promptTask;
                }

                @Override
                public void onCancelClick() {
                    /** 强制升级 */
                    promptTask.versionCheckListener.appUpdateManager.exitIfForceUpdate(latestVersion);
                    // Reached only when exitIfForceUpdate returned, that is, when the update is
                    // not forced, and it then closes the dialog.
                    if(promptTask.versionCheckListener.appUpdateManager.sleepDialog != null && promptTask.versionCheckListener.appUpdateManager.sleepDialog.isShowing()){
                        promptTask.versionCheckListener.appUpdateManager.sleepDialog.dismiss();
                    }
                }

                @Override
                public void onConfirmClick(String... strings) {
                    // The installer is launched before the forced-update exit, so a forced update
                    // still hands the APK over and then ends the app; otherwise the app keeps
                    // running.
                    promptTask.versionCheckListener.appUpdateManager.installDownloadedApk(promptTask.versionCheckListener.activity);
                    promptTask.versionCheckListener.appUpdateManager.exitIfForceUpdate(latestVersion);
                }
            }
        }

        class DownloadPromptTask implements Runnable {
            final String versionName;
            final String message;
            final AppVersionBean latestVersion;
            final VersionCheckListener versionCheckListener;

            DownloadPromptTask(VersionCheckListener versionCheckListener, String versionName, String message, AppVersionBean latestVersion) {
                this.versionCheckListener = versionCheckListener;
                this.versionName = versionName;
                this.message = message;
                this.latestVersion = latestVersion;
            }

            @Override
            public void run() {
                versionCheckListener.appUpdateManager.showUpdateDialog(
                        versionCheckListener.activity,
                        versionCheckListener.activity.getResources().getString(R.string.common_version_last_version) + versionName,
                        message,
                        versionCheckListener.activity.getResources().getString(R.string.common_version_download),
                        new DownloadDialogCallback(this));
            }

            class DownloadDialogCallback implements BaseAbstractDialog.CommonDialogCallBack {

                final DownloadPromptTask promptTask;


                DownloadDialogCallback(DownloadPromptTask promptTask) {
                    this.promptTask = promptTask;
                }

                @Override
                public void onCancelClick() {
                    /** 强制升级 */
                    promptTask.versionCheckListener.appUpdateManager.exitIfForceUpdate(latestVersion);
                    if(promptTask.versionCheckListener.appUpdateManager.sleepDialog != null && promptTask.versionCheckListener.appUpdateManager.sleepDialog.isShowing()){
                        promptTask.versionCheckListener.appUpdateManager.sleepDialog.dismiss();
                    }

                }

                @Override
                public void onConfirmClick(String... strings) {
                    // Starts the download with no forced-update exit and no dismiss here; nothing
                    // starts if isInProgress is true.
                    promptTask.versionCheckListener.appUpdateManager.startUpdateService(promptTask.versionCheckListener.activity);
                }
            }
        }
    }
}
