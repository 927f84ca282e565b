package com.calsalio.sleep.dolphin.service;

import android.content.Intent;

import com.calsalio.version.lib.ui.service.HetUpdateService;

/**
 * Downloads and installs the new app version given as "appVersion" by the update manager; the
 * download itself is the version library's.
 */
public class ApkUpdateService extends HetUpdateService {

    @Override
    protected void onHandleIntent(Intent intent) {
        // The installer needs the app's id to find its file provider.
        if (intent != null && !intent.hasExtra("_applicationId")) {
            intent.putExtra("_applicationId", getPackageName());
        }
        super.onHandleIntent(intent);
    }
}
