/*
 * Shows the prompt to install an already downloaded version when run on the UI thread, with the
 * external version in the title and fixed install text.
 */
package com.calsalio.version.lib.manager;

import com.calsalio.version.lib.R;

class InstallPromptRunnable implements Runnable {
    final UpdatePromptListener promptListener;
    final String externalVersion;
    InstallPromptRunnable(UpdatePromptListener promptListener, String externalVersion){
        this.promptListener=promptListener;
        this.externalVersion=externalVersion;
    }
    @Override
    public void run() {
        // Status "2" hides the cancel button, so install is the only button left.
        boolean isForceUpdate = "2".equals(promptListener.updateManager.appVersion.getStatus()) ? true : false;
        // The callback receives this runnable so it can reach the activity and the manager through
        // promptListener.
        promptListener.updateManager.showConfirmDialog(promptListener.activity, promptListener.activity.getString(R.string.common_version_last_version) + externalVersion, promptListener.activity.getString(R.string.common_version_prompt_install_now), promptListener.activity.getString(R.string.common_version_dialog_install), isForceUpdate, new InstallPromptCallback(this));
    }
}
