/*
 * Mutable settings for the init(Context, DownloadOptions) overload; unset fields keep the Java
 * defaults, threadCount 0 and savePath null.
 */
package com.calsalio.zalrivia.downloadersdk.common;

public class DownloadOptions {
    int threadCount;
    String savePath;
    /**
     * Starts true, unlike the other fields, so options are resumable unless setResumable(false) is
     * called.
     */
    boolean resumable = true;

    public DownloadOptions() {
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
