/*
 * Shows a new version's name and release notes and drives its APK download and install through one
 * button. Two flags decide what a click does: downloaded installs the APK path stored in
 * preferences, and needsDownload starts HetUpdateService. bindVersionInfo sets the first values of
 * both flags from stored preferences. An RxManage subscription to HetApkUpdateEvent then moves
 * them through downloading, failure (with a restart dialog) and success. This screen replaces the
 * base loading dialog with its own, which is not shown again while it is already visible.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.api.down.DownApi;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ApkInstaller;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.ui.service.HetUpdateService;

import rx.functions.Action1;

public class HetVersionUpdateActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView infoText;
    private Button updateButton;

    /**
     * Separate from the base class's private dialog, since both loading methods are overridden
     * here.
     */
    private LoadingDialog loadingDialog;

    private AppVersionBean appVersion;

    private String authorityName;

    /**
     * Built once in initView and reused; each start overwrites its extras.
     */
    private Intent updateIntent;
    private boolean needsDownload = false;
    private boolean downloaded = false;


    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_version_update;
    }

    //-------------------------------------------------------------初始化数据--------------------------------------------------------------------

    @Override
    public void initView() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(R.string.common_version_item_version_update);
        commonTopBar.setUpBackNavigation();

        super.initView();

        titleText = (TextView) findViewById(R.id.tv_app_title);
        infoText = (TextView) findViewById(R.id.tv_app_info_1);
        updateButton = (Button) findViewById(R.id.btn_update);

        updateButton.setOnClickListener(this);

        updateIntent = new Intent(context, HetUpdateService.class);

        // getExtras() returns null without extras, so this screen must be started with the bundle
        // HetAboutActivity builds.
        appVersion = (AppVersionBean) this.getIntent().getExtras().getSerializable("AppVersionBean");
        authorityName = this.getIntent().getExtras().getString("authorityName");

        //绑定数据
        if (appVersion != null)
            bindVersionInfo(appVersion);

        //接受更新事件，绑定数据
        rxManage.register("het_event_update_download" , new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Every event on this key is treated as a HetApkUpdateEvent carrying downloaded
                // bytes, total bytes and a type.
                HetApkUpdateEvent event = (HetApkUpdateEvent) o;
                long downlaodPercent = event.downloaded;
                long fileTotalSize = event.total;
                HetApkUpdateEvent.ApkUpdateEventType updateEventType = event.type;

                //下载失败 提示重试
                if (updateEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    hideLoadingDialog();
                    downloaded = false;
                    // Setting needsDownload lets both the dialog's confirm and a later button
                    // click pass the guard in startDownloadService.
                    needsDownload = true;
                    showCommonDialog(getString(R.string.common_version_download_fail),
                            getString(R.string.common_version_dialog_redownload),
                            getString(R.string.common_version_dialog_restart_download), new BaseAbstractDialog.CommonDialogCallBack() {
                                @Override
                                public void onCancelClick() {
                                    dismissDialog();
                                }

                                @Override
                                public void onConfirmClick(String... str) {
                                    startDownloadService();
                                }
                            });
                }

                //下载完成之后 提示安装
                if (updateEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                    hideLoadingDialog();
                    updateButton.setText(getResources().getString(R.string.common_version_prompt_click_install));
                    // Switches the button to install; the next click installs instead of
                    // downloading.
                    downloaded = true;
                    needsDownload = false;
                }

                //更新文件下载进度
                if (updateEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                    // Progress in percent, for example 512 of 2048 gives 25; an unknown total
                    // shows 0.
                    int currentPercent = fileTotalSize > 0 ? (int) ((downlaodPercent * 100L) / fileTotalSize) : 0;
                    updateButton.setText(getResources().getString(R.string.common_version_download_progress) + ":" + currentPercent + "%");
                    downloaded = false;
                    // Both flags are false while downloading, so button clicks do nothing until
                    // success or failure.
                    needsDownload = false;
                    // Called on every progress event; the overridden showLoadingDialog skips it
                    // when the dialog is already visible.
                    showLoadingDialog(getResources().getString(R.string.common_version_downloading));
                }

            }
        });

    }


    //-----------------------------------------------------------按钮监听事件--------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            if(downloaded){//已经下载过
                // Installs from the path stored under "apkUri", using the same authorityName
                // passed in by the About screen.
                ApkInstaller.install(this, SharePreferencesUtil.getString(context, "apkUri"), authorityName);
            }
            // Checked separately from downloaded, not as an else branch.
            if(needsDownload){//需要下载
                startDownloadService();
            }
        }
    }

    /**
     * 启动下载服务
     */
    private void startDownloadService() {
        // Needed because the dialog's confirm calls this directly, without the click-time check.
        if (!needsDownload)
            return;
        // Cleared before starting, so repeated clicks or confirms start no second download until a
        // failure sets it again.
        needsDownload = false;
        updateIntent.putExtra("appVersion", appVersion);
        updateIntent.putExtra("savePath", "AppVersion");
        // The authority name travels to the service under the "_applicationId" key.
        updateIntent.putExtra("_applicationId", authorityName);
        context.startService(updateIntent);
    }

    //--------------------------------------------------------Dialog操作--------------------------------------------------------------------

    @Override
    public void showLoadingDialog(String str) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // Keeps repeated progress events from calling show again on a visible dialog.
        if (!loadingDialog.isShowing())
            loadingDialog.show(str);
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    //---------------------------------------------------------更新界面--------------------------------------------------------------------

    /**
     * 绑定更新数据
     *
     * @param object
     */
    private void bindVersionInfo(Object object) {
        AppVersionBean appVersionBean = (AppVersionBean) object;
        titleText.setText(appVersionBean.getAppName() + " " + appVersionBean.getExternalVersion());
        infoText.setText(appVersionBean.getReleaseNote());

        // The release's main version as an int, compared against the one last stored in
        // preferences.
        int newVersion = Integer.valueOf(appVersionBean.getMainVersion()).intValue();

        int oldVersion = SharePreferencesUtil.getInt(context, "appVersion");
        // Example: stored 12 and mainVersion 12 gives the install state; stored 11 gives the
        // update state with a download needed.
        if (oldVersion == newVersion) {//已经下载好了
            downloaded = true;
            needsDownload = false;
            updateButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            updateButton.setText(getString(R.string.common_version_prompt_click_update));
            downloaded = false;
            needsDownload = true;
        }

        //判断是否已经在下载保存文件
        if (SharePreferencesUtil.getBoolean(context, "updating")) {
            needsDownload = false;
            boolean isHalfFile = DownApi.isHalfFile(HetVersionUpdateActivity.this, appVersionBean.getUrl());
            needsDownload = isHalfFile;
        }
    }
}
