package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * A sleep video: the file to play and its cover. For a default (built-in) video the cover is a
 * drawable id, kept as text in imgUrl.
 */
public class VideoModel implements Serializable {
    private String path;
    private String imgUrl;
    private boolean isDefault;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Sets the cover to a drawable of the app.
     */
    public void setImgResource(int resId) {
        this.imgUrl = String.valueOf(resId);
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
