/*
 * Turns a found update into a prompt. If the stored preference "appVersion" equals the server's
 * mainVersion, it posts the install prompt; otherwise it posts the download prompt. runOnUiThread
 * keeps the dialog work on the main thread, whatever thread delivered the result.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.version.lib.bean.AppVersionBean;

class UpdatePromptListener implements HetVersionUpdateManager.OnAppVersionListenr {
    final HetVersionUpdateManager updateManager;
    final Context context;
    final Activity activity;

    UpdatePromptListener(HetVersionUpdateManager updateManager, Context context, Activity activity) {
        this.updateManager = updateManager;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void hasNewVersion(AppVersionBean appVersionBean) {
        int newVersion = Integer.valueOf(appVersionBean.getMainVersion() == null ? "0" : appVersionBean.getMainVersion());
        String code = appVersionBean.getExternalVersion();
        String message = appVersionBean.getReleaseNote();
        // For example, stored 12 against server 12 posts the install prompt, and stored 11 posts
        // the download prompt.
        int localAppVersion = SharePreferencesUtil.getInt(context, "appVersion");
        if (localAppVersion == newVersion) {
            // With a null activity, no prompt is shown in either branch.
            if (activity != null) {
                activity.runOnUiThread(new InstallPromptRunnable(this, code));
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new DownloadPromptRunnable(this, code, message));
            }
        }
    }

    @Override
    public void checkAppVersionFailure(int code, String msg) {

    }
}
