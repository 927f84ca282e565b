/*
 * Describes one download task: ids, title, tag, status, byte counts and either one URL or a list
 * of URLs, each with its own size and file name. Fields are package-private, so code in this
 * package can set them without the setters.
 */
package com.calsalio.zalrivia.downloadersdk.common;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable task snapshot; UrlInfo is Serializable as well, so a model whose singleUrl
 * or multiUrl is set can be serialized.
 */
public class DownloadTaskModel implements Serializable {
    String taskId;
    String title;
    UrlInfo singleUrl;
    List<UrlInfo> multiUrl;
    String tag;
    /**
     * Stored separately from the UrlInfo sizes; getAllSize never reads it, so the two can disagree
     * if only one is updated.
     */
    long totalSize;
    long downloadedSize;
    String reserve;
    TaskStatus status;

    /**
     * Sums the expected bytes from the URL entries rather than returning totalSize.
     */
    public long getAllSize() {

        // singleUrl takes precedence: if it is set, its size is returned even when multiUrl also
        // holds entries, including a size of 0.
        if (singleUrl != null) {
            return singleUrl.size;
        }

        long size = 0L;
        // With multiUrl null or empty the result is 0; null entries are skipped, so sizes 100,
        // null, 250 give 350. The long sum is not checked for overflow.
        if (multiUrl != null && !multiUrl.isEmpty()) {
            for (UrlInfo info : multiUrl) {
                if (null == info) {
                    continue;
                }
                size += info.size;
            }
        }

        return size;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public List<UrlInfo> getMultiUrl() {
        return multiUrl;
    }

    public String getReserve() {
        return reserve;
    }

    public UrlInfo getSingleUrl() {
        return singleUrl;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setMultiUrl(List<UrlInfo> multiUrl) {
        this.multiUrl = multiUrl;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setSingleUrl(UrlInfo singleUrl) {
        this.singleUrl = singleUrl;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * The outer class reads size directly; Java lets the enclosing class reach a nested class's
     * private field.
     */
    public static class UrlInfo implements Serializable {
        private String url;
        private long size;
         private String fileName;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }


}
