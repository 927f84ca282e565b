/*
 * Handles the download prompt's buttons. Cancel dismisses the manager's current dialog, and
 * confirm starts the download in the prompting activity with the manager's appId.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.ui.sdk.BaseAbstractDialog;

class DownloadPromptCallback implements BaseAbstractDialog.CommonDialogCallBack {
    final DownloadPromptRunnable runnable;

    DownloadPromptCallback(DownloadPromptRunnable runnable) {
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
        runnable.promptListener.updateManager.startDownload(runnable.promptListener.activity, runnable.promptListener.updateManager.appId);
    }
}
