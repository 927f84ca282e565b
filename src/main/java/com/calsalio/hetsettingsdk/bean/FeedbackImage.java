package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class FeedbackImage implements Serializable {

    public String path;
    public String name;
    public long time;

    public FeedbackImage(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedbackImage)) return false;
        FeedbackImage other = (FeedbackImage) o;
        return path != null && path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
