/*
 * Callback contract for download task events. ApkDownloadManager implements it and re-broadcasts
 * each event to its own registered listeners.
 */
package com.calsalio.sleep.dolphin.component.invitation.manager;

import com.calsalio.zalrivia.downloadersdk.third.BaseDownloadTask;

public interface FileDownloadListener {

    /**
     * download progress
     */
    void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * the task occur error
     */
    void error(BaseDownloadTask task, Throwable e);

    /**
     * Called when the task finishes successfully; ApkDownloadManager requests the install before
     * relaying it.
     */
    void completed(BaseDownloadTask task);

    /**
     * download paused
     */
    void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void warn(BaseDownloadTask task);
}
