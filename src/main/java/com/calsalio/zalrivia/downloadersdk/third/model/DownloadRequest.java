/*
 * Mutable description of a download request: id, tag, key, expected total size, lists of URLs and
 * paths, a name and a type. Everything is set and read through plain accessors, with no checks.
 */
package com.calsalio.zalrivia.downloadersdk.third.model;

import java.util.List;

public class DownloadRequest {

    private long id;
    private String tag;
    private String key;
    private long totalSize;
    private List<String> urls;
    private List<String> paths;

    public List<String> getUrls() {
        return urls;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getUrls, and setPaths behaves the same way.
     */
    public void setUrls(final List<String> urls) {
        this.urls = urls;
    }

    public void setTotalSize(final long totalSize) {
        this.totalSize = totalSize;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setPaths(final List<String> paths) {
        this.paths = paths;
    }

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
