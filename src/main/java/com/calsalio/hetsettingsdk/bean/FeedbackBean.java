package com.calsalio.hetsettingsdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * 一条意见反馈；feedbackType 2 为设备反馈，readState 1 有未读回复
 */
public class FeedbackBean implements Serializable {

    private int feedbackId;
    private String content;
    private int feedbackType;
    private long feedbackTime;
    private int readState;
    private DeviceBean product;

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public DeviceBean getProduct() {
        return product;
    }

    public void setProduct(DeviceBean product) {
        this.product = product;
    }
}
