package com.calsalio.sleep.dolphin.model;

import java.util.List;

/**
 * What one download fetches: the file urls and their expected total size in bytes.
 */
public class DownloadParam {
    private List<String> urls;
    private long totalSize;

    public DownloadParam(List<String> urls, long totalSize) {
        this.urls = urls;
        this.totalSize = totalSize;
    }

    public List<String> getUrls() {
        return urls;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
