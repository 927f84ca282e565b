package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 视频分享
 */
public class CommonShareVideo extends CommonShareBaseBean {

    private String videoUrl;

    public CommonShareVideo(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonShareVideo() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
