/*
 * Mutable holder for one request's task id, URL, save path, listener, key and tag; no setter
 * checks its input, and every field is null until set.
 */
package com.calsalio.zalrivia.downloadersdk.common;

public class DownloadRequest {
    private String taskId;
    private String url;
    private String savePath;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Stores the reference as given; getListener returns that same object.
     */
    private IDownloadEvent listener;

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public IDownloadEvent getListener() {
        return listener;
    }

    public void setListener(IDownloadEvent listener) {
        this.listener = listener;
    }

    /**
     * 监听分组的 key 与任务标记
     */
    private String key;
    /**
     * Both key and tag start null and are stored as given.
     */
    private String tag;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
