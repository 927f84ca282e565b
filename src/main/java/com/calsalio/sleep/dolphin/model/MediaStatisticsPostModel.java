/*
 * Groups a device's imei string with a list of MediaStatisticsModel entries. The list is stored by
 * reference and may be null until set.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class MediaStatisticsPostModel {

    private String imei;

    private List<MediaStatisticsModel> mediaList;

    public String getImei() {
        return imei;
    }

    public List<MediaStatisticsModel> getMediaList() {
        return mediaList;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMediaList(List<MediaStatisticsModel> mediaList) {
        this.mediaList = mediaList;
    }
}
