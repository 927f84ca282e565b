/*
 * Listener methods for pending, pause, complete, remove and error, plus progress; each gets the
 * task's DownloadTaskModel, and onTaskProgress also receives the byte counts as separate
 * arguments.
 */
package com.calsalio.zalrivia.downloadersdk.common;

public interface IDownloadEvent {

    void onTaskError(DownloadTaskModel taskInfo,Throwable error);


    void onTaskPending(DownloadTaskModel taskInfo);

    void onTaskPause(DownloadTaskModel taskInfo);


    void onTaskComplete(DownloadTaskModel taskInfo);

    void onTaskRemove(DownloadTaskModel taskInfo);


    void onTaskProgress(DownloadTaskModel taskInfo,long downloadedSize, long totalSize);

}
