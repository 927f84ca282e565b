/*
 * Acts as one process-wide hub for download callbacks. It receives every FileDownloadListener
 * event and forwards it, in registration order, to each listener it holds. On completion it also
 * records an analytics event and starts installing the APK at the helper's path. Progress and
 * status are read from FileDownloader using the id, URL and path kept by ApkDownloadHelper, so the
 * id must have been saved for getProgress to track the download.
 */
package com.calsalio.sleep.dolphin.component.invitation.manager;

import android.content.Context;

import com.calsalio.communitybase.ApkInstallUtil;
import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;
import com.calsalio.zalrivia.downloadersdk.third.FileDownloader;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * Apk下载管理器
 *
 */
public class ApkDownloadManager implements FileDownloadListener {

    private static final String TAG = "CbeautyAppDownloadManager";

    private Context context;

    private static ApkDownloadManager instance;

    private List<FileDownloadListener> listeners;

    /**
     * Only getInstance creates the instance. The context from that first call is kept for
     * analytics, installs and preference reads.
     */
    private ApkDownloadManager(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    /**
     * A listener added twice receives every event twice; each removeListener call drops only one
     * occurrence.
     */
    public void addListener(FileDownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FileDownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.progress(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.error(task, e);
            }
        }
    }

    /**
     * Tracking and the install request happen before listeners hear completed, so listeners can
     * assume installation has already been requested.
     */
    @Override
    public void completed(BaseDownloadTask task) {
        DownloadAnalytics.trackDownloadComplete(context);
        ApkInstallUtil.installApk(context,ApkDownloadHelper.getApkPath(context));
        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.completed(task);
            }
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.paused(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.pending(task, soFarBytes, totalBytes);
            }
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {
        if (listeners.size() > 0) {
            for (FileDownloadListener listener : listeners) {
                listener.warn(task);
            }
        }
    }

    /**
     * Double-checked creation. Only the first caller's context is used, and contexts passed later
     * are ignored.
     */
    public static ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取下载进度
     */
    public int getProgress() {
        // Both reads use the stored download id. A total of 0 or less returns 0. For example, 512
        // of 2048 bytes gives 0.25 * 100 = 25, and since the cast truncates, 2047 of 2048 gives
        // 99.
        long getSoFar = FileDownloader.getImpl().getSoFar(ApkDownloadHelper.getApkDownloadId(context));
        long getTotal = FileDownloader.getImpl().getTotal(ApkDownloadHelper.getApkDownloadId(context));
        Logc.log(TAG, "getProgress getSoFar:" + getSoFar);
        Logc.log(TAG, "getProgress getTotal:" + getTotal);
        if (getTotal > 0) {
            return (int) ((getSoFar * 1.0 / getTotal) * 100);
        }
        return 0;
    }

    public byte getStatus() {
        // Looks the task up by URL and path, not by the stored id that getProgress uses.
        return FileDownloader.getImpl().getStatus(ApkDownloadHelper.getApkUrl(), ApkDownloadHelper.getApkPath(context));
    }


}
