/*
 * Describes one bubble: its colours, text, label id and URL, a circle flag, and three further ints
 * (tvColorNum, bgImgNum, location). The constructor fills only the first six, so the other three
 * read 0 until their setters run.
 */
package com.calsalio.sleep.dolphin.model;

/**
 * 气泡实体类
 */

public class BubbleBean {
    private int bubbleColor;

    private int textColor;

    private String text;

    private int labelId;
    private String labelUrl;
    private boolean isCircle;
    private int tvColorNum;
    private int bgImgNum;
    private int location;

    /**
     * Prints only bubbleColor, textColor, text, labelId and isCircle; labelUrl, tvColorNum,
     * bgImgNum and location are left out.
     */
    @Override
    public String toString() {
        return "BubbleBean{" +
                "bubbleColor=" + bubbleColor +
                ", textColor=" + textColor +
                ", text='" + text + '\'' +
                ", labelId=" + labelId +
                ", isCircle=" + isCircle +
                '}';
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {

        this.location = location;
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public boolean isCircle() {
        return isCircle;
    }

    /**
     * The isCircle/setCircle pair follows the JavaBeans boolean form, so bean introspection sees a
     * property named circle.
     */
    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public int getTvColorNum() {
        return tvColorNum;
    }

    public void setTvColorNum(int tvColorNum) {
        this.tvColorNum = tvColorNum;
    }

    public int getBgImgNum() {
        return bgImgNum;
    }

    public void setBgImgNum(int bgImgNum) {
        this.bgImgNum = bgImgNum;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    /**
     * Takes six of the nine fields. A bubble built here has tvColorNum, bgImgNum and location at 0
     * until they are set.
     */
    public BubbleBean(int bubbleColor, int textColor, String text, int labelId, String labelUrl, boolean isCircle) {
        this.bubbleColor = bubbleColor;
        this.textColor = textColor;
        this.text = text;
        this.isCircle = isCircle;
        this.labelId = labelId;
        this.labelUrl = labelUrl;
    }
}
