/*
 * Handles the install prompt's buttons. Cancel dismisses the manager's current dialog, and confirm
 * installs a package that was already downloaded.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ApkInstaller;
import com.calsalio.ui.sdk.BaseAbstractDialog;

class InstallPromptCallback implements BaseAbstractDialog.CommonDialogCallBack {
    final InstallPromptRunnable runnable;

    InstallPromptCallback(InstallPromptRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancelClick() {
        // Guards against a dialog field that was never set.
        if (runnable.promptListener.updateManager.dialog != null) {
            runnable.promptListener.updateManager.dialog.dismiss();
        }
    }

    @Override
    public void onConfirmClick(String... values) {
        // The package location comes from the preference "apkUri" and is passed to ApkInstaller
        // with the manager's appId, which may be null.
        String newVersionUri = SharePreferencesUtil.getString(runnable.promptListener.activity, "apkUri");
        ApkInstaller.install(runnable.promptListener.activity, newVersionUri, runnable.promptListener.updateManager.appId);
    }
}
