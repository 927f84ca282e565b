/*
 * Runs the APK download in a started Service driven by intents. requestDownload and requestCancel
 * send an action code, and onStartCommand dispatches it to startDownload or cancelDownload.
 * startDownload creates a FileDownloader task from ApkDownloadHelper's URL and path and stores the
 * returned id. cancelDownload later pauses the task with that stored id. Every listener callback
 * is forwarded to the ApkDownloadManager singleton, and the paused, completed and error callbacks
 * stop the service.
 */
package com.calsalio.sleep.dolphin.component.invitation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloadListener;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloader;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.invitation.manager.ApkDownloadHelper;
import com.calsalio.sleep.dolphin.component.invitation.manager.ApkDownloadManager;

public class CbeautyAppDownloadService extends Service {
    private static final String TAG = CbeautyAppDownloadService.class.getSimpleName();

    /**
     * Intent extra key carrying ACTION_START or ACTION_CANCEL; a missing extra reads as 0, which
     * matches neither and stops the request.
     */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final int ACTION_START = 1;
    public static final int ACTION_CANCEL = 2;

    public static void requestDownload(Context context) {
        Intent intent = new Intent(context, CbeautyAppDownloadService.class);
        intent.putExtra(EXTRA_ACTION_TYPE, ACTION_START);
        context.startService(intent);
    }

    private Context appContext;

    private FileDownloadListener downloadListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is captured on every start so the listener and helper calls
        // never hold the service itself.
        appContext = getApplicationContext();
        // A null intent, which START_STICKY restarts can deliver, or an unknown action just stops
        // this start id without touching any download.
        if ( intent!=null ) {
            int actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 0);
            if (actionType == ACTION_START) {
                startDownload();
            } else if (actionType == ACTION_CANCEL) {
                cancelDownload();
            } else {
                stopSelf(startId);
                return START_STICKY;
            }
        } else {
            stopSelf(startId);
            return START_STICKY;
        }
        return START_STICKY;
    }

    public static void requestCancel(Context context) {
        Intent intent = new Intent(context, CbeautyAppDownloadService.class);
        intent.putExtra(EXTRA_ACTION_TYPE, ACTION_CANCEL);
        context.startService(intent);
    }

    private void startDownload() {
        // setup runs before getImpl in both start and cancel, because either command may be the
        // first one this process handles.
        FileDownloader.setup(appContext);
        downloadListener = createListener();

        int downloadId = FileDownloader.getImpl().create(ApkDownloadHelper.getApkUrl())
                .setPath(ApkDownloadHelper.getApkPath(appContext))
                .setListener(downloadListener)
                .start();

        // Persisting the id lets a later cancel command, even one handled by a new service
        // instance, find the task to pause.
        ApkDownloadHelper.saveApkDownloadId(appContext, downloadId);

        Logc.d(TAG, "downloadId:" + downloadId);
    }

    private void cancelDownload() {
        FileDownloader.setup(appContext);
        // Cancelling pauses the task rather than removing it; the listener's paused callback then
        // stops the service.
        FileDownloader.getImpl().pauseById(ApkDownloadHelper.getApkDownloadId(appContext));
    }

    /**
     * Each callback logs its arguments and forwards them unchanged to ApkDownloadManager. The
     * paused, completed and error states call stopSelf() with no start id, which ends the service
     * even if later start requests are pending.
     */
    public FileDownloadListener createListener() {
        return new FileDownloadListener() {

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logc.d(TAG, "paused l:" +  soFarBytes + ";l1:" + totalBytes);
                ApkDownloadManager.getInstance(appContext).paused(task, soFarBytes, totalBytes);
                stopSelf();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logc.d(TAG, "pending l:" +  soFarBytes + ";l1:" + totalBytes);
                ApkDownloadManager.getInstance(appContext).pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logc.d(TAG, "progress l:" +  soFarBytes + ";l1:" + totalBytes);
                ApkDownloadManager.getInstance(appContext).progress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logc.d(TAG, "warn :");
                ApkDownloadManager.getInstance(appContext).warn(task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logc.d(TAG, "completed :");
                ApkDownloadManager.getInstance(appContext).completed(task);
                stopSelf();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logc.d(TAG, "error :");
                ApkDownloadManager.getInstance(appContext).error(task, e);
                stopSelf();
            }
        };
    }
}
