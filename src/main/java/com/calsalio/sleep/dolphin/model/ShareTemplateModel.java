package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * A picture template of the sleep share page: its layout (pictureMould, e.g. 1005), background
 * picture, title and text, and the date and time printed on it.
 */
public class ShareTemplateModel implements Serializable {
    private int pictureId;
    private int pictureMould;
    private String pictureTitle;
    private String pictureDetail;
    private String picturePath;
    private String time;
    private String data;

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public int getPictureMould() {
        return pictureMould;
    }

    public void setPictureMould(int pictureMould) {
        this.pictureMould = pictureMould;
    }

    public String getPictureTitle() {
        return pictureTitle;
    }

    public void setPictureTitle(String pictureTitle) {
        this.pictureTitle = pictureTitle;
    }

    public String getPictureDetail() {
        return pictureDetail;
    }

    public void setPictureDetail(String pictureDetail) {
        this.pictureDetail = pictureDetail;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
