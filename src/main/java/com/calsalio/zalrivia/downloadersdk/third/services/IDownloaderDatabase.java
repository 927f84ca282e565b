package com.calsalio.zalrivia.downloadersdk.third.services;

import com.calsalio.zalrivia.downloadersdk.third.model.DownloadSize;
import com.calsalio.zalrivia.downloadersdk.third.model.DownloadTask;

import java.util.List;

/**
 * 下载记录与文件大小的存储
 */
public interface IDownloaderDatabase {

    List<DownloadTask> findAll();

    List<DownloadTask> findAllByTag(String tag);

    List<DownloadSize> findAllSize();

    DownloadTask findById(long id);

    DownloadTask findByUrl(String url);

    DownloadTask findByUrls(String urls);

    DownloadSize findSize(int taskId);

    int findTaskIdById(long id);

    long insert(DownloadTask taskStatus);

    long insertSize(DownloadSize taskSize);

    boolean remove(long id);

    boolean removeAll();

    boolean removeAllSize();

    boolean removeSize(int taskId);

    void update(DownloadTask taskStatus);

    boolean updateSize(DownloadSize taskSize);

    void updateStatus(long id, int status);

    List<DownloadTask> findAll(int category);
}
