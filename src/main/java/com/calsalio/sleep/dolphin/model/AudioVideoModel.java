package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;
import java.util.List;

/**
 * An audio or video item of an album or of the night society: its name, creation time and its
 * playable files ({@link AudioVideoUrlModel}), the first of which is played.
 */
public class AudioVideoModel implements Serializable {
    private String id;
    private String mediaName;
    private String createTime;
    private List<AudioVideoUrlModel> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List getList() {
        return list;
    }

    public void setList(List<AudioVideoUrlModel> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "AudioVideoModel{mediaName='" + mediaName + "', createTime='" + createTime + "', list=" + list + "}";
    }
}
