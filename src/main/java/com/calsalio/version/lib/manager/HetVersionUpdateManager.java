/*
 * Checks a server for a newer app version, caches the answer, and starts a background download
 * service whose progress is shown through dialogs and toasts. checkUpdate returns early while a
 * download is running; otherwise fetchLatestVersion compares the server's main version with the
 * local version code and calls one listener method, here an UpdatePromptListener. startDownload
 * launches HetUpdateService with the cached version and listens on the RxBus download event for
 * progress, success or failure. After the first successful response, appVersion is reused and no
 * new request is made.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.VersionDataSource;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.event.UpdateEventNames;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import rx.Observable;
import rx.functions.Action1;

public class HetVersionUpdateManager {
    private static HetVersionUpdateManager instance;
    /**
     * Set on the first response with code 0 and never cleared here; later fetches compare against
     * it, and startDownload sends it to the service.
     */
    AppVersionBean appVersion;
    String appId;
    CommonDialog dialog;
    private LoadingDialog progressDialog;
    /**
     * The activity that progressDialog was built for; showProgress builds a new dialog when a
     * different activity is passed.
     */
    private Activity progressActivity;
    /**
     * Overwritten by every checkUpdate call, so it also governs downloads started after that
     * check.
     */
    private boolean showDownloadProgress = true;

    public static HetVersionUpdateManager getInstance() {

        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (HetVersionUpdateManager.class) {
                if (instance == null) {
                    instance = new HetVersionUpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * On each path through fetchLatestVersion one of these is called; -1234 is used both for "no
     * newer version" and for request errors.
     */
    public interface OnAppVersionListenr {
        void hasNewVersion(AppVersionBean appVersion);

        void checkAppVersionFailure(int code, String msg);
    }

    public void dismissProgress(Activity context) {
        // Does nothing if no dialog was ever created or the activity is finishing.
        if (progressDialog != null && context != null && !context.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public HetVersionUpdateManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public void checkUpdate(Activity context) {
        checkUpdate(context, true);
    }


    /**
     * @param isTipNoLatestVersionInfo 是否显示下载进度
     */
    public void checkUpdate(Activity context, boolean isTipNoLatestVersionInfo) {
        this.showDownloadProgress = isTipNoLatestVersionInfo;
        // Returns without calling any listener while the service reports a download in progress.
        if (HetUpdateService.isDownloading) {
            return;
        }
        // The application context is used for the request and string lookups, while the activity
        // is kept for dialogs.
        Context mContext = context.getApplicationContext();
        fetchLatestVersion(mContext, new UpdatePromptListener(this, mContext, context));
    }

    public void fetchLatestVersion(final Context mContext, final OnAppVersionListenr listener) {
        // A null main version counts as "0", so it is never newer. Example: local code 12 with
        // server "13" gives hasNewVersion; server "12" gives the no-latest-version failure.
        final int localAppVersion = SystemInfoUtils.getAppVersionCode(mContext);

        if (appVersion == null) {
            VersionDataSource dataSdk = new VersionDataSource();
            dataSdk.getAppLatestVersion(mContext.getPackageName())
                    .subscribe(new Action1<ApiResult<AppVersionBean>>() {
                        @Override
                        public void call(ApiResult<AppVersionBean> bean) {
                            // The result is cached before the comparison, so a version that is not
                            // newer is cached too.
                            if (bean.getCode() == 0) {
                                appVersion = bean.getData();
                                if (Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion()) > localAppVersion) {
                                    listener.hasNewVersion(appVersion);
                                } else {
                                    listener.checkAppVersionFailure(-1234, mContext.getString(R.string.common_version_no_last_version));
                                }
                            } else {
                                Logc.error(bean.getMsg());
                                // Passes the server's own code and message on unchanged.
                                listener.checkAppVersionFailure(bean.getCode(), bean.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            listener.checkAppVersionFailure(-1234, throwable.getMessage());
                            Logc.error(throwable.getMessage());
                        }
                    });
        } else {
            // This cached path runs on the caller's thread, so the listener is called before this
            // method returns.
            int serverAppVersion = Integer.valueOf(appVersion.getMainVersion() == null ? "0" : appVersion.getMainVersion());
            if (serverAppVersion > localAppVersion) {
                listener.hasNewVersion(appVersion);
            } else {
                listener.checkAppVersionFailure(-1234, mContext.getString(R.string.common_version_no_last_version));
            }
        }
    }


    public void showProgress(Activity context, String content) {
        // Reuses one dialog per activity, so repeated progress events go to the same dialog.
        if (progressDialog == null || progressActivity != context) {
            progressDialog = new LoadingDialog(context);
            progressActivity = context;
        }
        progressDialog.show(content);
    }

    final void showConfirmDialog(Activity context, String title, String message, String confirm, boolean isHideCancel, BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (dialog != null) {
            dialog = null;
        }
        dialog = new CommonDialog(context);
        // The dialog cannot be dismissed with back or an outside touch; the user must answer
        // through the callback's buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(confirm);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCommonDialogCallBack(callBack);
        // When isHideCancel is true only the confirm button is left.
        if (isHideCancel) {
            dialog.setCancleVisiable(View.GONE);
        } else {
            dialog.setCancleVisiable(View.VISIBLE);
        }
        dialog.show();
    }

    final void startDownload(Activity context, String appId) {
        Intent it = new Intent(context, HetUpdateService.class);
        // Sends the cached version and a relative save path; the app id extra is added only when
        // non-empty.
        it.putExtra("appVersion", appVersion);
        it.putExtra("savePath", "clife/version");
        if (!TextUtils.isEmpty(appId)) {
            it.putExtra("_applicationId", appId);
        }
        context.startService(it);
        // Released when this download ends, so the activity is not held after it and a later
        // download is not reported twice.
        final Observable<Object> downloadEvents = RxManage.getInstance().mRxBus.register(UpdateEventNames.DOWNLOAD_EVENT);
        RxManage.getInstance().mRxBus.OnEvent(downloadEvents, new Action1<Object>() {
            @Override
            public void call(Object object) {
                HetApkUpdateEvent event = (HetApkUpdateEvent) object;
                {
                    // downloaded is cut to int, then divided by total in float. Example: 512 of
                    // 2048 gives 0.25 × 100 = 25, shown as "25%".
                    int intDownloaded = (int) event.downloaded;
                    float flt = (float) intDownloaded / event.total * 100f;
                    int progress = (int) flt;
                    HetApkUpdateEvent.ApkUpdateEventType type = event.type;
                    // Failure and success both end the download: each unregisters, dismisses the
                    // progress dialog and shows a toast.
                    if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                        RxManage.getInstance().mRxBus.unregister(UpdateEventNames.DOWNLOAD_EVENT, downloadEvents);
                        dismissProgress(context);
                        ToastUtil.showShortToast(context, context.getString(R.string.common_version_download_fail));
                    }

                    if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                        RxManage.getInstance().mRxBus.unregister(UpdateEventNames.DOWNLOAD_EVENT, downloadEvents);
                        dismissProgress(context);
                        ToastUtil.showShortToast(context, context.getString(R.string.common_version_download_success));
                    }
                    if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                        // Progress appears only if the last checkUpdate allowed it; the dialog is
                        // created on the first DOWNLOADING event.
                        if (showDownloadProgress) {
                            showProgress(context, context.getResources().getString(R.string.common_version_downloading_progress) + progress + "%");
                        }
                    }
                }
            }
        });
    }

}
