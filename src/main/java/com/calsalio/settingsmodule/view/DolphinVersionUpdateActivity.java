/*
 * Acts as the version update screen. It shows the AppVersionBean passed in the intent extras and
 * one button that either starts the APK download through AppServices or installs a finished one.
 * Download progress, success and failure arrive as events on the RxManage key
 * "het_event_update_download", which is registered in attachWidget and unregistered in onDestroy.
 * Each event sets readyToInstall and the button text, and a failure opens a dialog whose confirm
 * restarts the download.
 */
package com.calsalio.settingsmodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.AppServicesUtil;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;

import rx.functions.Action1;

public class DolphinVersionUpdateActivity extends DolphinBaseActivity {

    private boolean canUpdate = true;
    /**
     * Decides the button action: true installs the APK, false starts a download unless one is
     * already running.
     */
    private boolean readyToInstall = false;
    private TextView titleText, noteText;
    private Button updateButton;
    private AppVersionBean appVersionBean;
    /**
     * Created on the first failure dialog and reused afterwards; dismissDialog releases it.
     */
    private CommonDialog commonDialog;


    /**
     * 未在下载时开始下载更新
     */
    private void startUpdate() {
        AppServices service = AppServicesUtil.getAppServices(mContext);
        // Prevents a second download from starting while one is in progress.
        if (!service.isDownloading()) {
            service.updateVersion(this);
        }
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(mContext.getResources().getString(R.string.common_version_item_version_update));
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(com.calsalio.settingsmodule.R.color.colorPrimary));
        findViewById(com.calsalio.settingsmodule.R.id.common_top_bar).setVisibility(View.GONE);

        titleText = findViewById(com.calsalio.settingsmodule.R.id.tv_app_title);
        noteText = findViewById(com.calsalio.settingsmodule.R.id.tv_app_info_1);
        updateButton = findViewById(com.calsalio.settingsmodule.R.id.btn_update);
        updateButton.setOnClickListener(this);

        // The extras are dereferenced directly, so the intent must carry them;
        // DolphinAboutActivity puts the bean under "AppVersionBean".
        Bundle bundle = getIntent().getExtras();
        appVersionBean = (AppVersionBean) bundle.getSerializable("AppVersionBean");
        if (appVersionBean != null) {
            handleLoginEvent(appVersionBean);
        }

        //监听下载状态
        RxManage.getInstance().register("het_event_update_download", (Action1<Object>) event -> {
            HetApkUpdateEvent data = (HetApkUpdateEvent) event;
            long downloaded = data.downloaded;
            long total = data.total;
            // A failed download clears the install state and offers a retry, which goes through
            // startUpdate's running-download check.
            if (data.type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                readyToInstall = false;
                canUpdate = true;
                showDownloadDialog(mContext.getString(R.string.common_version_download_fail),
                        mContext.getString(R.string.common_version_dialog_redownload),
                        mContext.getString(R.string.common_version_dialog_restart_download),
                        new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onConfirmClick(String... objects) {
                                startUpdate();
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
            // A finished download switches the button to install.
            if (data.type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                updateButton.setText(mContext.getResources().getString(R.string.common_version_prompt_click_install));
                readyToInstall = true;
                canUpdate = false;
            }
            if (data.type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                // Progress is downloaded*100/total, cast to int, so 512 of 2048 shows 25%; an
                // unknown total shows 0.
                updateButton.setText(mContext.getResources().getString(R.string.common_version_download_progress) + ":" + (total > 0 ? (int) (downloaded * 100 / total) : 0) + "%");
                readyToInstall = false;
                canUpdate = false;
            }
        });
    }


    /**
     * Only dismisses while the activity is not finishing; otherwise the reference is kept.
     */
    public void dismissDialog() {
        if (commonDialog != null) {
            if (!isFinishing()) {
                commonDialog.dismiss();
                commonDialog = null;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.calsalio.settingsmodule.R.layout.het_version_activity_version_update;
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.calsalio.settingsmodule.R.id.btn_update) {
            if (readyToInstall) {
                //安装新app
                AppServices service = AppServicesUtil.getAppServices(mContext);
                service.installApk(this);
            } else {
                AppServices service = AppServicesUtil.getAppServices(mContext);
                if (!service.isDownloading()) {
                    service.updateVersion(this);
                }
            }
        }
    }

    /**
     * Compares the stored "appVersion" int with the bean's main version. For example, stored 120
     * with "120" offers install, while "121" offers update. Integer.valueOf throws
     * NumberFormatException on a non-numeric main version.
     */
    private void handleLoginEvent(Object data) {
        AppVersionBean bean = (AppVersionBean) data;
        titleText.setText(bean.getAppName() + " " + bean.getExternalVersion());
        noteText.setText(bean.getReleaseNote());

        int myAppVasCode = SharePreferencesUtil.getInt(mContext, "appVersion");
        int newAppVasCode = Integer.valueOf(bean.getMainVersion());
        if (myAppVasCode == newAppVasCode) {
            //上次下载的新的app,直接安装新app
            readyToInstall = true;
            canUpdate = false;
            updateButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            updateButton.setText(getString(R.string.common_version_prompt_click_update));
            readyToInstall = false;
            canUpdate = true;
        }
    }


    public void showDownloadDialog(String title, String message, String ok, BaseAbstractDialog.CommonDialogCallBack callBack) {
        // Reuses one dialog, so repeated failures update the same dialog instead of stacking new
        // ones.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(ok);
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setCommonDialogCallBack(callBack);
        commonDialog.show();
    }


    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Without this, later download events would still reach this activity's handler after it
        // is gone.
        RxManage.getInstance().unregister("het_event_update_download");
    }
}
