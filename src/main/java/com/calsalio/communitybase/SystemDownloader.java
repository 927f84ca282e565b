/*
 * Saves a file from a URL into the public Downloads directory through the system DownloadManager
 * and shows a toast when it ends. download checks storage permission and that the download
 * provider is enabled. It then enqueues a request with the notification hidden and registers
 * completeReceiver. onDownloadFinished reads the status of the stored downloadId and unregisters
 * the receiver on success or failure. Only the last enqueued id is kept, so a later download call
 * replaces the one the receiver checks.
 */
package com.calsalio.communitybase;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.calsalio.sleep.dolphin.R;

/**
 * 系统自带下载管理类
 */

public class SystemDownloader {
    private Context context;
    private long downloadId;
    private DownloadManager downloadManager;

    /**
     * Fires for any finished system download; the id is matched in onDownloadFinished, not taken
     * from the broadcast.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadFinished();
        }
    };

    public SystemDownloader(Context context) {
        this.context = context;
    }

    private boolean hasStoragePermission() {

        int checkResult = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return checkResult == PackageManager.PERMISSION_GRANTED;
    }

    // Check if the Downloads process is enabled on the device
    private boolean isDownloadManagerEnabled() {
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // Default and enabled both count as usable; any disabled state makes download stop with a
        // toast.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public void download(String url, String name) {
        // The permission is only checked, never requested; when it is missing the user sees a
        // toast and nothing is enqueued.
        if (!hasStoragePermission()) {
            ToastHelper.showMessage(context, context.getString(R.string.no_storage_permission));
            return;
        }

        if (!isDownloadManagerEnabled()) {
            ToastHelper.showMessage(context, context.getString(R.string.downloadmanager_not_available));
            return;
        }

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // allow downloads over mobile data and Wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // name becomes the file name, e.g. "a.mp3" is saved as a.mp3 in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);

        request.allowScanningByMediaScanner();

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the service nothing is enqueued and no receiver is registered.
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void onDownloadFinished() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);

            switch (status) {
                // Paused, pending and running leave the receiver registered to wait for a later
                // broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    ToastHelper.showMessage(context, context.getString(R.string.save_success));
                    context.unregisterReceiver(completeReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastHelper.showMessage(context, context.getString(R.string.scene_failure));
                    context.unregisterReceiver(completeReceiver);
                    break;
            }
        }
    }
}
