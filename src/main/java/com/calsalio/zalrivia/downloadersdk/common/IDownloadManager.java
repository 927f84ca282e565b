/*
 * Contract for a download manager: lifecycle through the init overloads and unInit, adding tasks
 * by URL or model, task snapshots as DownloadTaskModel lists with optional tag filters, start,
 * pause and remove by task id, tag or all at once, and listener registration per task id.
 */
package com.calsalio.zalrivia.downloadersdk.common;

import android.content.Context;

import java.util.List;

public interface IDownloadManager {

    /**
     * Both addTask overloads return a String, the same type that the taskId parameters of the
     * other methods take.
     */
    String addTask(String url);

    String addTask(DownloadTaskModel taskModel);

    List<DownloadTaskModel> getAllActiveTaskInfo();

    List<DownloadTaskModel> getAllActiveTaskInfo(String tag);

    List<DownloadTaskModel> getAllCompleteTaskInfo();

    List<DownloadTaskModel> getAllCompleteTaskInfo(String tag);

    List<DownloadTaskModel> getAllTaskInfo();

    List<DownloadTaskModel> getAllTaskInfo(String tag);

    String getDownloadId(String taskId);

    DownloadTaskModel getTaskInfo(String taskId);

    void init(Context context);

    void init(Context context, int threadCount, String savePath);

    void init(Context context, int threadCount, String savePath, boolean isSync);

    /**
     * Takes the settings as one DownloadOptions object instead of separate arguments.
     */
    void init(Context context, DownloadOptions downloadOptions);

    void pauseAllTask();

    void pauseTask(String taskId);

    void pauseTaskByTag(String tag);

    void reStartTask(String taskId);

    void registerEventById(String taskId, String eventId, String title, IDownloadEvent eventListener);

    void removeAllTask(boolean incCompleted);

    void removeTask(String taskId, boolean incCompleted);

    void removeTaskByTag(String tag, boolean incCompleted);

    void startAllTask();

    void startTask(String taskId);

    void startTaskByTag(String tag);

    void unInit();

    void unRegisterEventById(String taskId, IDownloadEvent eventListener);
}
