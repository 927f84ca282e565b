package com.calsalio.zalrivia.downloadersdk.third;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组任务共用一个监听与参数，依次或同时下载
 */
public class DownloadQueue {

    private final FileDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    private boolean sequentially;
    private Integer callbackProgressTimes;
    private Integer callbackProgressMinInterval;
    private Integer autoRetryTimes;

    public DownloadQueue(FileDownloadListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        this.listener = listener;
    }

    public DownloadQueue setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public DownloadQueue setCallbackProgressMinInterval(int minIntervalMillis) {
        this.callbackProgressMinInterval = minIntervalMillis;
        return this;
    }

    public DownloadQueue setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    /**
     * 上一个任务结束后才开始下一个
     */
    public DownloadQueue downloadSequentially(List<BaseDownloadTask> list) {
        sequentially = true;
        setTasks(list);
        return this;
    }

    public DownloadQueue downloadTogether(List<BaseDownloadTask> list) {
        sequentially = false;
        setTasks(list);
        return this;
    }

    private void setTasks(List<BaseDownloadTask> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
    }

    public void start() {
        for (BaseDownloadTask task : tasks) {
            task.setListener(listener);
            if (callbackProgressTimes != null) {
                task.setCallbackProgressTimes(callbackProgressTimes);
            }
            if (callbackProgressMinInterval != null) {
                task.setCallbackProgressMinInterval(callbackProgressMinInterval);
            }
            if (autoRetryTimes != null) {
                task.setAutoRetryTimes(autoRetryTimes);
            }
        }
        if (sequentially) {
            FileDownloader.getImpl().startSequentially(new ArrayList<>(tasks));
        } else {
            for (BaseDownloadTask task : tasks) {
                task.start();
            }
        }
    }
}
