/*
 * Carries one download update for DOWNLOAD_EVENT listeners: one constructor takes a message and
 * the other takes byte counts.
 */
package com.calsalio.version.lib.event;

public class HetApkUpdateEvent {

    public enum ApkUpdateEventType {
        /**
         * 下载中
         */
        DOWNLOADING,
        /**
         * 下载成功
         */
        DOWNLOAD_SUCCESS,

        /**
         * 下载失败
         */
        DOWNLOAD_FAIL;
    }

    public ApkUpdateEventType type;
    public String message;
    /**
     * Both stay 0 when the message constructor is used, and startDownload divides downloaded by
     * total to get the percentage.
     */
    public long downloaded=0;
    public long total=0;

    public HetApkUpdateEvent(String message, ApkUpdateEventType type) {
        this.message = message;
        this.type = type;
    }

    public HetApkUpdateEvent(long downloaded, long total, ApkUpdateEventType type) {
        this.downloaded = downloaded;
        this.total = total;
        this.type = type;
    }
}
