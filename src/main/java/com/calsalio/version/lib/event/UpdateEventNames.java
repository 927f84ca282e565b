/*
 * Event-bus key under which startDownload listens for HetApkUpdateEvent updates.
 */
package com.calsalio.version.lib.event;

public class UpdateEventNames {

    /**
     * APP下载进度event事件名
     */
    public static final String DOWNLOAD_EVENT = "het_event_update_download";

}
