/*
 * Holds a task id and its total size and turns them into ContentValues for storage.
 * getFileId/setFileId and getSize/setSize are second names for the same two fields.
 */
package com.calsalio.zalrivia.downloadersdk.third.model;

import android.content.ContentValues;

public class DownloadSize {

    private int taskId;
    private long totalSize;

    public static final String KEY_TASK_ID          = "taskId";
    public static final String KEY_TOTAL_SIZE    = "totalSize";
    public static final String KEY_DOWNLOAD_TOTAL_SIZE    = "downloadTotalSize";

    public int getTaskId() {
        return taskId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Writes exactly two entries, the task id and the total size, keyed by KEY_TASK_ID and
     * KEY_TOTAL_SIZE.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(KEY_TASK_ID, getTaskId());
        values.put(KEY_TOTAL_SIZE, getTotalSize());
        return  values;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 文件 ID，存于 taskId
     */
    public int getFileId() {
        return taskId;
    }

    public void setFileId(int fileId) {
        this.taskId = fileId;
    }

    /**
     * 文件大小，存于 totalSize
     */
    public long getSize() {
        return totalSize;
    }

    public void setSize(long size) {
        this.totalSize = size;
    }
}
