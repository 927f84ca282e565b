// Stand-in for PictureSelector's LocalMedia (the served PictureSelector needs a newer AndroidX): a picked picture or video file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private int type;

    public LocalMedia() {
    }

    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The media kind (picture, video, audio) as PictureSelector numbers it. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
