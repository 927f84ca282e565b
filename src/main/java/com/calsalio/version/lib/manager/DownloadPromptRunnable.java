/*
 * Shows the download prompt when run on the UI thread, with the new external version in the title
 * and the release note as the message.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.version.lib.R;

class DownloadPromptRunnable implements Runnable {
    final UpdatePromptListener promptListener;
    final String externalVersion;
    final String message;

    DownloadPromptRunnable(UpdatePromptListener promptListener, String externalVersion, String message) {
        this.promptListener = promptListener;
        this.externalVersion = externalVersion;
        this.message = message;
    }

    @Override
    public void run() {
        // Status "2" hides the cancel button, so download is the only button left.
        boolean isForceUpdate = "2".equals(promptListener.updateManager.appVersion.getStatus()) ? true : false;
        // Reads appVersion from the manager, which fetchLatestVersion cached before it called
        // hasNewVersion.
        promptListener.updateManager.showConfirmDialog(promptListener.activity, promptListener.activity.getString(R.string.common_version_last_version) + externalVersion, message, promptListener.activity.getString(R.string.common_version_download), isForceUpdate, new DownloadPromptCallback(this));
    }
}
