/*
 * Mutable record of one download entry, with column-name constants used to store it as
 * ContentValues. toContentValues copies the fields under those keys. Several accessors are extra
 * names for existing fields: getId and getRowId, getTitle and getName, getTag and getTaskTag,
 * getDownloadKey and getTaskKey, and getFilePath, getSavePath and getPath each read the same
 * field.
 */
package com.calsalio.zalrivia.downloadersdk.third.model;

import android.content.ContentValues;

/**
 * 用于表示通用下载单元，可转换为ContentValues便于存储
 */
public class DownloadTask {

    /**
     * Keys used by toContentValues; KEY_ID names the row id column.
     */
    public static final String KEY_ID            = "_id";
    public static final String KEY_TASK_ID       = "taskId";
    public static final String KEY_URLS          = "urls";
    public static final String KEY_PATHS         = "paths";
    public static final String KEY_CATEGORY      = "category";
    public static final String KEY_NAME          = "name";
    public static final String KEY_URL           = "url";
    public static final String KEY_PATH          = "path";
    public static final String KEY_STATUS        = "status";
    public static final String KEY_PROGRESS      = "progress";
    public static final String KEY_IS_MULTI_TASK = "isMultiTask";
    public static final String KEY_TASK_IDS      = "taskIds";
    public static final String KEY_TOTAL_SIZE    = "totalSize";
    public static final String KEY_TASK_KEY      = "taskKey";
    public static final String KEY_TASK_TAG      = "taskTag";
    public static final String KEY_RESERVE       = "reserve";
    public static final String KEY_DOWNLOADER_STATUS = "downloaderStatus";

    /**
     * rowId is the stored row's id and is kept separate from taskId.
     */
    private int    rowId;
    private int    taskId;
    private int    category;
    private String name;
    private String url;
    private String path;
    private int    status;
    private int    progress;

    private boolean isMultiTask;    //是否多文件下载
    /**
     * urls, taskIds and paths are each held as a single String, not a list, and this class neither
     * splits nor joins them.
     */
    private String  urls;
    private String  taskIds;
    private String  paths;
    private long    totalSize;

    private String taskKey;
    private String taskTag;
    private String reserve;


    /**
     * rowId is not put, so the values carry no _id entry, and nothing is written under
     * KEY_DOWNLOADER_STATUS. isMultiTask goes in as a Boolean and totalSize as a Long.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(KEY_TASK_ID, getTaskId());
        values.put(KEY_CATEGORY, getCategory());
        values.put(KEY_NAME, getName());
        values.put(KEY_URL, getUrl());
        values.put(KEY_PATH, getPath());
        values.put(KEY_STATUS, getStatus());
        values.put(KEY_PROGRESS, getProgress());
        values.put(KEY_IS_MULTI_TASK, isMultiTask());
        values.put(KEY_URLS, getUrls());
        values.put(KEY_PATHS, getPaths());
        values.put(KEY_TASK_IDS, getTaskIds());
        values.put(KEY_TOTAL_SIZE, getTotalSize());
        values.put(KEY_TASK_KEY, getTaskKey());
        values.put(KEY_TASK_TAG, getTaskTag());
        values.put(KEY_RESERVE, getReserve());
        return values;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(final int rowId) {
        this.rowId = rowId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(final int taskId) {
        this.taskId = taskId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(final int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public boolean isMultiTask() {
        return isMultiTask;
    }

    public void setMultiTask(final boolean multiTask) {
        isMultiTask = multiTask;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(final String urls) {
        this.urls = urls;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(final String taskIds) {
        this.taskIds = taskIds;
    }

    public String getPaths() {
        return paths;
    }

    public void setPaths(final String paths) {
        this.paths = paths;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(final long totalSize) {
        this.totalSize = totalSize;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(final String taskKey) {
        this.taskKey = taskKey;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public void setTaskTag(final String taskTag) {
        this.taskTag = taskTag;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(final String reserve) {
        this.reserve = reserve;
    }

    /**
     * 记录 ID（_id），同 getRowId
     */
    public int getId() {
        return rowId;
    }

    /**
     * Writes rowId, so it also changes what getRowId returns.
     */
    public void setId(final int id) {
        this.rowId = id;
    }

    /**
     * 任务标题，存于 name
     */
    public String getTitle() {
        return name;
    }

    /**
     * Writes name, the same field setName writes and toContentValues stores under KEY_NAME.
     */
    public void setTitle(final String title) {
        this.name = title;
    }

    /**
     * 任务标记，存于 taskTag
     */
    public String getTag() {
        return taskTag;
    }

    /**
     * Writes taskTag, which toContentValues stores under KEY_TASK_TAG.
     */
    public void setTag(final String tag) {
        this.taskTag = tag;
    }

    /**
     * 多文件任务的 key，存于 taskKey
     */
    public String getDownloadKey() {
        return taskKey;
    }

    /**
     * 单文件任务的保存路径
     */
    public String getFilePath() {
        return path;
    }

    /**
     * Returns the same field as getFilePath and getPath.
     */
    public String getSavePath() {
        return path;
    }
}
