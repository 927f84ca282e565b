package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * One playable file of an audio or video item: its url, background picture, length in seconds and
 * how often it was played.
 */
public class AudioVideoUrlModel implements Serializable {
    private String id;
    private String mediaId;
    private String mediaUrl;
    private String backgroundImgUrl;
    private int duration;
    private int cumulativeNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCumulativeNum() {
        return cumulativeNum;
    }

    public void setCumulativeNum(int cumulativeNum) {
        this.cumulativeNum = cumulativeNum;
    }

    @Override
    public String toString() {
        return "AudioVideoUrlModel{id='" + id + "', mediaId='" + mediaId + "', mediaUrl='" + mediaUrl + "'}";
    }
}
