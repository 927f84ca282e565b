package com.calsalio.zalrivia.downloadersdk.third;

import android.util.SparseArray;

import com.calsalio.zalrivia.downloadersdk.third.util.DownloadUtils;

/**
 * 一个下载任务：地址、保存路径、监听与进度
 */
public class BaseDownloadTask {

    private final String url;
    private String path;
    private FileDownloadListener listener;
    private Object tag;
    private SparseArray<Object> keyedTags;
    private int callbackProgressTimes = 100;
    private int callbackProgressMinInterval = 10;
    private int autoRetryTimes;
    private boolean forceReDownload;

    volatile byte status = FileDownloader.STATUS_INVALID;
    volatile long soFarBytes;
    volatile long totalBytes;
    volatile boolean pauseRequested;
    int retriedTimes;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 整个下载过程回调 progress 的最多次数，0 或更小时不回调进度
     */
    public BaseDownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public BaseDownloadTask setCallbackProgressMinInterval(int minIntervalMillis) {
        this.callbackProgressMinInterval = minIntervalMillis;
        return this;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseDownloadTask setTag(int key, Object value) {
        if (keyedTags == null) {
            keyedTags = new SparseArray<>(2);
        }
        keyedTags.put(key, value);
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Object getTag(int key) {
        return keyedTags == null ? null : keyedTags.get(key);
    }

    /**
     * 开始下载
     *
     * @return 任务 ID
     */
    public int start() {
        return FileDownloader.getImpl().start(this);
    }

    public boolean pause() {
        return FileDownloader.getImpl().pauseById(getId());
    }

    public int getId() {
        return DownloadUtils.generateId(url, path);
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getTargetFilePath() {
        return path;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    public int getCallbackProgressTimes() {
        return callbackProgressTimes;
    }

    public int getCallbackProgressMinInterval() {
        return callbackProgressMinInterval;
    }

    public int getAutoRetryTimes() {
        return autoRetryTimes;
    }

    public boolean isForceReDownload() {
        return forceReDownload;
    }

    public byte getStatus() {
        return status;
    }

    public boolean isRunning() {
        return status > 0;
    }

    public int getSmallFileSoFarBytes() {
        return soFarBytes > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) soFarBytes;
    }

    public int getSmallFileTotalBytes() {
        return totalBytes > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) totalBytes;
    }

    public long getLargeFileSoFarBytes() {
        return soFarBytes;
    }

    public long getLargeFileTotalBytes() {
        return totalBytes;
    }

    public boolean isLargeFile() {
        return totalBytes > Integer.MAX_VALUE;
    }
}
