package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹
 */
public class FeedbackImageFolder implements Serializable {

    public String name;
    public String path;
    public FeedbackImage cover;
    public List<FeedbackImage> images = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedbackImageFolder)) return false;
        FeedbackImageFolder other = (FeedbackImageFolder) o;
        return path != null && path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
