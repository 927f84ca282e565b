/*
 * Usage totals for one media item: a row id, the mediaId, a click count and an accumulated total
 * duration.
 */
package com.calsalio.sleep.dolphin.model;

public class MediaStatisticsModel {

    private int id;
    private int mediaId;
    private int clickCount;
    /**
     * Held as a long, so the total can grow past Integer.MAX_VALUE.
     */
    private long totalDuration;

    public int getClickCount() {
        return clickCount;
    }

    public int getId() {
        return id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
